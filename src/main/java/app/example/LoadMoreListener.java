package app.example;

/**
 * The adapters call this at most once until their resetLoading is called.
 */
public interface LoadMoreListener {

    /**
     * Load more data
     */
    void onLoadMore();

}
