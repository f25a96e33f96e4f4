/*
 * Shows an untitled shutdown notice whose single button either opens a download link or, when the
 * URL is the literal "no_url", only closes the dialog. The constructor stores the URL and context,
 * onCreate inflates the layout and wires the button, and a click routes through go_to_download_url
 * before dismissing.
 */
package Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.syverio.chinacheezesdk.R;

/**
 * 关服提示+过去点击
 */

public class DeadAppDialog extends Dialog {

    /**
     * Must not be null, since equals is called on it; "no_url" marks that no link exists.
     */
    private String download_url;
    private Button  go_to_download_link;
    private TextView download_link_info;
    private Context activityContext;

    public DeadAppDialog(Context context, String download_url) {
        super(context);
        this.download_url = download_url;
        this.activityContext = context;
        setCanceledOnTouchOutside(false);
        // Must run before setContentView in onCreate, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dead_app_layout);
        download_link_info = (TextView)findViewById(R.id.download_link_info);
        go_to_download_link = (Button)findViewById(R.id.go_to_download_link);
        // With the sentinel the button shows the exit label instead of a link prompt.
        if (download_url.equals("no_url")){
            go_to_download_link.setText(R.string.app_exit);
        }
        go_to_download_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                go_to_download_url();
                DeadAppDialog.this.dismiss();
            }
        });
    }

    private void go_to_download_url(){
        if (!download_url.equals("no_url")){
            String url = download_url ;
            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
            // Uses the constructor's context, so the viewer activity starts from the caller.
            activityContext.startActivity(intent);
        }
    }
}
