/*
 * Data holder for one product as the list screens use it: id, name, description, picture path,
 * discounted price, display slot and video fields, each with a plain getter and setter.
 */
package ralreza.oubago.entity;

public class GoodEntity {
  private int goodsId;
  private String goodsName;
  private String itemInfo;
  private String vediourl;
  /**
   * The fragments treat a value of 1 as meaning a tap opens the player with vediourl instead of
   * the detail screen.
   */
  private int isvedio;
  public String getVediourl() {
    return vediourl;
  }

  public void setVediourl(String vediourl) {
    this.vediourl = vediourl;
  }

  public int getIsvedio() {
    return isvedio;
  }

  public void setIsvedio(int isvedio) {
    this.isvedio = isvedio;
  }

  public int getPosition() {
    return position;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public String getGoodsPic() {
    return goodsPic;
  }

  public void setGoodsPic(String goodsPic) {
    this.goodsPic = goodsPic;
  }

  public String getGoodsName() {
    return goodsName;
  }

  public void setGoodsName(String goodsName) {
    this.goodsName = goodsName;
  }

  private double discountPrice;
  private String goodsPic;
  /**
   * One-based slot number: BaseFragment.setItemDetail draws this product in view index position -
   * 1, so position 1 fills the first view.
   */
  private int position;

  public int getGoodsId() {
    return goodsId;
  }

  public int getPicType() {
    return picType;
  }

  private int picType;
  public void setGoodsId(int goodsId) {
    this.goodsId = goodsId;
  }

  public void setPicType(int picType) {
    this.picType = picType;
  }

  public String getItemInfo() {
    return itemInfo;
  }

  public void setItemInfo(String itemInfo) {
    this.itemInfo = itemInfo;
  }

  public double getDiscountPrice() {
    return discountPrice;
  }

  public void setDiscountPrice(double discountPrice) {
    this.discountPrice = discountPrice;
  }

}
