package app.example;

/**
 * The withdrawal history under the name that ApiRequest's code 4 routes to.
 */
public class WithdrawHistoryFragment extends PointHistoryFragment {

    public void handleHistoryResponse(int page, String response) {
        // The page and raw response are passed on unchanged.
        handleResponse(page, response);
    }
}
