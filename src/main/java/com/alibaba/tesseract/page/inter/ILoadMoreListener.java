package com.alibaba.tesseract.page.inter;

/**
 * 加载更多监听，返回 true 表示已自行处理
 */
public interface ILoadMoreListener {
    boolean onLoadMore();
}
