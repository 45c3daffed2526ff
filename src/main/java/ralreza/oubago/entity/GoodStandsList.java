/*
 * Bean for one product specification: its id, list price, discounted price and a description text.
 * Despite the name it holds a single entry, and GoodDetailEntity keeps a list of them.
 */
package ralreza.oubago.entity;

/**
 * 商品规格
 */
public class GoodStandsList {
    private int goodsStandsId;
    private double price;
    private double discountPrice;
    private String des;

    public int getGoodsStandsId() {
        return goodsStandsId;
    }

    public void setGoodsStandsId(int goodsStandsId) {
        this.goodsStandsId = goodsStandsId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
