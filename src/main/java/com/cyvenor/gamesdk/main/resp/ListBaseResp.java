/*
 * Generic page of results: page size, current page number and that page's items.
 */
package com.cyvenor.gamesdk.main.resp;

import com.cyvenor.gamesdk.NoProguard;

import java.util.List;

public class ListBaseResp<T> implements NoProguard {

    public int pageSize;

    public int currPage;

    public List<T> list;

}
