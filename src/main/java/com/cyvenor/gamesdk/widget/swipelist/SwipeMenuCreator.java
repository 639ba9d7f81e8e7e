/*
 * Single callback that receives a SwipeMenu so the implementer can populate it.
 */
package com.cyvenor.gamesdk.widget.swipelist;

/**
 * 处理滑动菜单实现类{@link SwipeMenu}对应的数据项。
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
