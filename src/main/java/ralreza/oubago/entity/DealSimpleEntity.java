/*
 * Plain data holder for one order summary: product name, picture, order code and id, status, price
 * and creation time, each behind a getter and setter that store or return the field with no checks
 * or conversion.
 */
package ralreza.oubago.entity;

public class DealSimpleEntity {

  private String goodName;
  private String dealCode;
  private String dealId;
  private String goodsPic;
  private int dealStatusId;// 订单的状态

  public String getGoodprice() {
    return goodprice;
  }

  public void setGoodprice(String goodprice) {
    this.goodprice = goodprice;
  }

  /**
   * The price is kept as text exactly as set; nothing here parses or formats it.
   */
  private String goodprice;

  /**
   * Boxed Long, so it stays null until set and getCreateTime can return null.
   */
  private Long createTime;

  public Long getCreateTime() {
    return createTime;
  }

  public void setCreateTime(Long createTime) {
    this.createTime = createTime;
  }

  public String getDealCode() {
    return dealCode;
  }

  public void setDealCode(String dealCode) {
    this.dealCode = dealCode;
  }

  public String getGoodsPic() {
    return goodsPic;
  }

  public void setGoodsPic(String goodsPic) {
    this.goodsPic = goodsPic;
  }

  public String getGoodName() {
    return goodName;
  }

  public void setGoodName(String goodName) {
    this.goodName = goodName;
  }

  public int getDealStatusId() {
    return dealStatusId;
  }

  public void setDealStatusId(int dealStatusId) {
    this.dealStatusId = dealStatusId;
  }

  public String getDealId() {
    return dealId;
  }

  public void setDealId(String dealId) {
    this.dealId = dealId;
  }
}
