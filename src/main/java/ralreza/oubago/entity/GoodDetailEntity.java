/*
 * Bean for a product's detail response: name, sales count, available specifications, picture URLs
 * and content entries. Gson fills the List fields with ArrayList instances and leaves any absent
 * one null, so callers must check before iterating.
 */
package ralreza.oubago.entity;

import java.util.List;

/**
 * 商品详情，Gson 解析时列表为 ArrayList
 */
public class GoodDetailEntity {
    private int soldCount;
    private String goodsName;
    /**
     * Each entry is one purchasable specification with its own id and prices.
     */
    private List<GoodStandsList> goodsStandsList;
    private List<String> picUrl;
    private List<String> goodsContent;

    public int getSoldCount() {
        return soldCount;
    }

    public void setSoldCount(int soldCount) {
        this.soldCount = soldCount;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public List<GoodStandsList> getGoodsStandsList() {
        return goodsStandsList;
    }

    public void setGoodsStandsList(List<GoodStandsList> goodsStandsList) {
        this.goodsStandsList = goodsStandsList;
    }

    public List<String> getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(List<String> picUrl) {
        this.picUrl = picUrl;
    }

    public List<String> getGoodsContent() {
        return goodsContent;
    }

    public void setGoodsContent(List<String> goodsContent) {
        this.goodsContent = goodsContent;
    }
}
