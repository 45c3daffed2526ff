/*
 * Bean for one cart row as parsed from JSON, plus a selected flag for choosing rows at checkout.
 * Because selected is a primitive boolean, it starts false, so every row arrives unchecked.
 */
package ralreza.oubago.entity;

/**
 * 购物车条目，selected 缺省为 false
 */
public class CartEntity {
    private int id;
    private String goodsName;
    /**
     * Quantity of this row; on the cart screen it can reach 0 while the row stays listed.
     */
    private int goodsCount;
    /**
     * The same specification id that GoodStandsList carries and that adding to the cart sends.
     */
    private int goodsStandsId;
    private boolean selected;
    /**
     * Discounted unit price next to the list price, e.g. 52.5 against 70.0 for one cart item.
     */
    private float discountPrice;
    private float price;
    private String goodsPic;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public int getGoodsStandsId() {
        return goodsStandsId;
    }

    public void setGoodsStandsId(int goodsStandsId) {
        this.goodsStandsId = goodsStandsId;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public float getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(float discountPrice) {
        this.discountPrice = discountPrice;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getGoodsPic() {
        return goodsPic;
    }

    public void setGoodsPic(String goodsPic) {
        this.goodsPic = goodsPic;
    }
}
