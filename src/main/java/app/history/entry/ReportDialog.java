/*
 * A dialog with four buttons that each dump one DataManager data set into a single TextView as
 * toString lines: wallets, transaction records, monthly summaries and yearly summaries. One
 * onClick handles all four buttons by switching on the view id, and each click replaces the
 * previous text.
 */
package app.history.entry;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import java.util.ArrayList;

import app.database.DataManager;
import app.model.MonthlySummary;
import app.model.TransactionRecord;
import app.model.WalletBucket;
import app.model.YearlySummary;

public class ReportDialog extends androidx.fragment.app.DialogFragment implements View.OnClickListener {
    /**
     * All four buttons share this dialog as their click listener.
     */
    private Button bCheck,bHistory,bMonthlyHistory,bYearlyHistory;
    /**
     * The one output view; each button overwrites its text.
     */
    private TextView tvMonthly;

    private void bindViews(View rootView) {
        tvMonthly=(TextView) rootView.findViewById(R.id.tvMonthly);
        bCheck = (Button) rootView.findViewById(R.id.bCheck);
        bHistory = (Button) rootView.findViewById(R.id.bHistory);
        bMonthlyHistory = (Button) rootView.findViewById(R.id.bMonthlyHistory);
        bYearlyHistory = (Button) rootView.findViewById(R.id.bYearlyHistory);
    }

    private void setListeners() {
        bCheck.setOnClickListener(this);
        bHistory.setOnClickListener(this);
        bMonthlyHistory.setOnClickListener(this);
        bYearlyHistory.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_check, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // no-title dialog style
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentStyle);
    }


    @Override
    public void onClick(View v) {
        // Each click starts from an empty string, so the output never carries over text from an
        // earlier click.
        String str = "";
        ArrayList<WalletBucket> wallets;
        ArrayList<MonthlySummary> lstMonthlySummary;
        ArrayList<TransactionRecord> lstTransactionRecord;
        ArrayList<YearlySummary> lstYearlySummary;
        switch (v.getId()) {
            case R.id.bCheck:
                wallets = DataManager.getWallets(false);
                for(int i=0;i<wallets.size();i++){
                    str += wallets.get(i).toString()+"\n";
                }
                tvMonthly.setText(str);
                break;
            case R.id.bHistory:
            str = "";
                lstTransactionRecord = DataManager.getTransactionRecords();
            // The header gives the full record count, which can be larger than the number of lines
            // printed below it.
            str += "Size: "+lstTransactionRecord.size()+"\n";
                for(int i=0;i<lstTransactionRecord.size();i++){
                    str += lstTransactionRecord.get(i).toString()+"\n";

                    // The loop breaks after appending index 100, so at most 101 records are
                    // printed; for 250 records the text shows "Size: 250" followed by 101 lines.
                    if(i==100) break;
                }
                tvMonthly.setText(str);
                break;
            case R.id.bMonthlyHistory:
                str = "";
                lstMonthlySummary = DataManager.getMonthlySummaries(true);

                for(int i=0;i< lstMonthlySummary.size();i++){
                    str += lstMonthlySummary.get(i).toString()+"\n";
                }
                tvMonthly.setText(str);
                break;
            case R.id.bYearlyHistory:
                str = "";
                // Yearly summaries are listed in full, one line each, in the order DataManager
                // returns them.
                lstYearlySummary = DataManager.getYearlySummaries();
                for(int i=0;i< lstYearlySummary.size();i++){
                    str += lstYearlySummary.get(i).toString()+"\n";
                }
                tvMonthly.setText(str);
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setListeners();
    }

}
