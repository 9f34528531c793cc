/*
 * Plain holder for a canvas: a max value kept as text plus an array of ElementModel items, each
 * stored and returned exactly as it was set.
 */
package com.brivovia.workflow.model;

// 画布元素模型
public class CanvasModel {

  // 最大ID
  private String max;
  // 元素数组
  private ElementModel[] items;

  /**
   * 设置：最大ID
   */
  public void setMax(String max) {
    this.max = max;
  }
  
  /**
   * 获取：最大ID
   */
  public String getMax() {
    return(this.max);
  }

  /**
   * 设置：元素数组
   */
  public void setItems(ElementModel[] items) {
    this.items = items;
  }
  
  /**
   * 获取：元素数组
   */
  public ElementModel[] getItems() {
    return(this.items);
  }


}
