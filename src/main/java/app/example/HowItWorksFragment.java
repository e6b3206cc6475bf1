/*
 * Shows a help screen. It sets the title to "Help & FAQ" and loads an HTML page bundled in the
 * app's assets into a WebView. Tapping the back image pops this fragment off the back stack,
 * returning to whatever screen added it.
 */
package app.example;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltalor.earn.money.R;

public class HowItWorksFragment extends Fragment {

    WebView webView;
    ImageView backButton;
    TextView titleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.how_it_work_layout, null);
        titleView = (TextView) view.findViewById(R.id.hw_it_wrk_titel);
        backButton = (ImageView) view.findViewById(R.id.img_back_btn);
        titleView.setText("Help & FAQ");
        webView = (WebView) view.findViewById(R.id.webView_how_it_work);
        webView.loadUrl("file:///android_asset/other_problems.html");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                (getActivity()).getSupportFragmentManager().popBackStack();
            }
        });
        return view;
    }
}
