// Stand-in for the outside offer-wall networks behind OfferWallFragment (Adscend, Persona, Adxmi,
// NativeX, SuperRewards, CPALead: neither in the code nor served): a plain screen that names the
// network and the user id it was opened for.
package app.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OfferWallNetworkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("network") + " offers for user " + getIntent().getStringExtra("user_id"));
        setContentView(text);
    }
}
