/*
 * Shows a title and a body in a dialog, with one button that closes it. Callers must set the
 * title, body and HTML flag before the view is built, because bindViews copies them into the text
 * views only once, in onViewCreated. With HTML on, the body is parsed with Html.fromHtml and any
 * links in it can be tapped. With HTML off, the text is shown as given.
 */
package app.history.entry;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ixvenia.taaka_ay_bay_hisab_diary.R;

public class SimpleTextFragment extends DialogFragment {


    TextView titleView, bodyView;
    Button submitButton;

    String body;
    String title;
    /**
     * False by default, so the body shows as plain text unless setHtmlEnabled(true) is called.
     */
    boolean htmlEnabled;

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        bodyView = (TextView) view.findViewById(R.id.tvBody);
        submitButton = (Button) view.findViewById(R.id.bSubmit);

        titleView.setText(title);

        if(htmlEnabled) {
            bodyView.setClickable(true);
            // LinkMovementMethod makes the link spans produced by the parsed HTML respond to taps.
            bodyView.setMovementMethod(LinkMovementMethod.getInstance());
            // The overload that takes flags exists from Android N. FROM_HTML_MODE_LEGACY parses
            // the same way as the one-argument call used on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                bodyView.setText(Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY));
            } else {
                bodyView.setText(Html.fromHtml(body));
            }
        } else {
            // In plain mode any tags in the body appear as literal text.
            bodyView.setText(body);
        }
    }

    private void setListeners() {

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_simple_text, container, false);
        
        return rootView;
    }

    /**
     * These setters work only before onViewCreated; after that the views have already read the
     * fields and will not show later changes.
     */
    public void setBody(String body) {
        this.body = body;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHtmlEnabled(boolean htmlEnabled) {
        this.htmlEnabled = htmlEnabled;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setListeners();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentStyle);
    }
}
