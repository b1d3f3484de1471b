package com.alibaba.tesseract.page.inter;

/**
 * 下拉刷新监听，返回 true 表示已自行处理
 */
public interface IRefreshListener {
    boolean onRefresh();
}
