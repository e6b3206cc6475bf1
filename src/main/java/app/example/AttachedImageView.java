/*
 * Shows one attached picture inside an inflated layout and keeps the file path it was created
 * with. A tap anywhere on the view is forwarded to the listener together with the view itself, so
 * the receiver can read the path or reach the inner ImageView.
 */
package app.example;

import com.weltalor.earn.money.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class AttachedImageView extends RelativeLayout implements View.OnClickListener {
    private String picturePath;
    private ImageView imageView;
    private OnImageClickListener listener;

    public AttachedImageView(Context context, String picturePath,
                             OnImageClickListener listener) {
        super(context);
        this.picturePath = picturePath;
        this.listener = listener;

        // Passing this as root with attach set to true makes the inflated layout a child of this
        // view, which must happen before the image lookup below.
        LayoutInflater.from(context).inflate(R.layout.ot_view_attached_image, this, true);
        imageView = (ImageView) findViewById(R.id.image);

        setOnClickListener(this);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public String getPicturePath() {
        return picturePath;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) listener.onImageClicked(this);
    }

    public interface OnImageClickListener {
        void onImageClicked(AttachedImageView view);
    }
}
