/*
 * Shows a filtered list of transactions and daily summaries, lets the user narrow it by
 * transaction type, delete or edit entries, and export the visible rows as a PDF. onCreate reads
 * the date and source filters from the launching intent before binding views, building the adapter
 * and setting the title, since setupRecycler and updateTitle read the fields readIntentExtras
 * fills. After a filter choice, a delete or an edit callback, the list is reloaded by querying
 * DataManager with the same day, month, year, source, id and historyType and passing the result to
 * adapter.updateData. dataChanged records any change and goes back to the caller as a result extra
 * on back.
 */
package com.ixvenia.aybaydairy.ui.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.AppCache;
import app.database.DataManager;
import app.enums.TransactionKind;
import app.listener.OnTransactionChangedListener;
import app.model.DailySummary;
import app.model.TransactionRecord;
import app.thread.ThreadUtils;
import app.ui.adapter.HistoryAdapter;
import app.history.entry.AddHistoryFragment;
import app.base.core.ui.filter.FilterDialog;
import app.base.core.ui.filter.FilterSelectListener;
import app.util.AppUtils;
import app.util.PreferenceKeys;

import com.ixvenia.aybaydairy.app.Application;
import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HistoryListActivity extends BaseActivity implements OnTransactionChangedListener, View.OnClickListener {

    RecyclerView recyclerView;
    HistoryAdapter adapter;
    /**
     * Current type filter passed to the DataManager queries and the adapter: 100 for all types,
     * otherwise 1, -1 or 0 as set by filterListener.
     */
    int historyType = 100;

    /**
     * Position last picked in the filter dialog; passed back to the dialog so it opens with that
     * entry selected.
     */
    int filterType = 0;
    FilterDialog filterDialog;

    /**
     * -1 means "not set" for the day, month and year; updateTitle skips them and the queries
     * receive -1 as is.
     */
    int day = -1;
    int month = -1;
    int year = -1;

    // source filter; sourceId is only used when sourceType is not null
    TransactionKind sourceType = null;
    String sourceId = "";

    /**
     * Built by updateTitle and reused by generatePdf as the first line of the PDF and as the start
     * of its file name.
     */
    String title;
    /**
     * Built only when showFilter is true, and stays null otherwise; its order must match the
     * positions handled in filterListener.
     */
    ArrayList<String> filterOptions;

    boolean showGraphChart = true;
    boolean showFilter = true;


    private ImageView filterButton;
    private ImageView pdfButton;
    /**
     * Set after a delete or a successful edit and returned to the caller in onBackPressed.
     */
    private boolean dataChanged = false;
    private boolean showIncomeChart = true;
    private boolean showExpenseChart = true;


    public HistoryListActivity() {
        this.filterDialog = new FilterDialog();
    }

    /**
     * Builds an A4 PDF, as many pages as the rows need, from the adapter's current items on a
     * daemon thread, writes it to external storage and opens it. Returns at once while the storage permission is missing;
     * onRequestPermissionsResult calls this again after a grant.
     */
    private void generatePdf() {
        // While the permission is missing this only asks for it; onRequestPermissionsResult calls
        // generatePdf again after a grant.
        if (checkStoragePermission()) {
            // Shown on the UI thread before the worker starts; the finally block of the worker
            // hides it on every path.
            showProgressDialog("Generating PDF", true);
            ThreadUtils.startDaemonThread(new Runnable() {
                @Override
                public void run() {
                    // Only IOException and InterruptedException are caught here; the finally block
                    // still runs for anything else.
                    try {
                        // Check for API level at runtime
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // Create the page attributes
                            PrintAttributes printAttributes = new PrintAttributes.Builder()
                                    .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                                    .setResolution(new PrintAttributes.Resolution("res1", "Resolution", 20000, 2000))
                                    .setMinMargins(new PrintAttributes.Margins(5, 5, 5, 5))
                                    .build();

                            // Create the PrintedPdfDocument with some attributes
                            PrintedPdfDocument pdfDocument = new PrintedPdfDocument(HistoryListActivity.this, printAttributes);
                            // Pages are numbered from 0, one higher for each new page.
                            int pageNumber = 0;
                            PdfDocument.Page page = pdfDocument.startPage(pageNumber);

                            Canvas mCanvas;
                            Paint mPaint;
                            mCanvas = page.getCanvas();

                            mPaint = new Paint();
                            mPaint.setColor(Color.BLACK);

                            mPaint.setTextSize(36);
                            // y is the baseline of the next line: 40 after the title, 36 per
                            // day summary, 32 + 22 a line of details + 16 per transaction. A row
                            // that may not fit goes on a new page.
                            int y = 72;
                            int x = 40;
                            // The title is drawn only on the first page; later pages start
                            // straight with rows at y = 72.
                            mCanvas.drawText(title, x, y, mPaint);
                            y += 40;
                            DailySummary dailySummary;
                            TransactionRecord transactionRecord;
                            // The items mix DailySummary and TransactionRecord objects; any other
                            // type is skipped but still triggers the page check.
                            for (Object object : adapter.getItems()) {
                                // 136 is a fixed allowance checked before each row. A transaction
                                // with three detail lines takes 32 + 3 * 22 + 16 = 114. For a page
                                // 842 high, a row at y = 706 stays on the page (842 is not greater
                                // than 842) and one at y = 707 starts a new page.
                                if (y + 136 > page.getInfo().getPageHeight()) {
                                    pdfDocument.finishPage(page);
                                    // The same Paint carries over, so the new page continues with
                                    // whatever colour and size the last row set.
                                    page = pdfDocument.startPage(++pageNumber);
                                    mCanvas = page.getCanvas();
                                    y = 72;
                                }
                                if (object instanceof DailySummary) {
                                    dailySummary = (DailySummary) object;
                                    String details = getString(R.string.day_month_year, dailySummary.getDay(), AppUtils.getMonthName(HistoryListActivity.this, dailySummary.getMonth()), dailySummary.getYear())
                                            + "(Income:" + AppUtils.formatNumber(dailySummary.getTotalIncome());
                                    details = details + " Expense:" + AppUtils.formatNumber(dailySummary.getTotalExpense()) + ")\n";
                                    // Summaries are drawn in blue at 36, transactions in black at
                                    // 22 and 18; both branches set the colour and size because
                                    // they share one Paint.
                                    mPaint.setColor(Color.BLUE);
                                    mPaint.setTextSize(36);
                                    mCanvas.drawText(details, x, y, mPaint);
                                    y += 36;
                                } else if (object instanceof TransactionRecord) {
                                    transactionRecord = (TransactionRecord) object;
                                    // This local title hides the field, so the field used for the
                                    // file name below is not changed.
                                    String title = "";
                                    String details = "";
                                    // -1 = expense, 0 = transfer, 1 = income
                                    switch (transactionRecord.getType()) {
                                        case -1:
                                            title = getString(R.string.history_expense_title, AppUtils.formatNumber(transactionRecord.getMoney()), DataManager.getExpenseTypeName(transactionRecord.getTypeFrom()));
                                            details = getString(R.string.history_expense_details, DataManager.getWalletName(transactionRecord.getWallet()), DataManager.getExpenseTypeName(transactionRecord.getTypeFrom()));
                                            break;
                                        case 1:
                                            title = getString(R.string.history_income_title, AppUtils.formatNumber(transactionRecord.getMoney()), DataManager.getIncomeSourceName(transactionRecord.getTypeFrom()));
                                            details = getString(R.string.history_income_details, DataManager.getIncomeSourceName(transactionRecord.getTypeFrom()), DataManager.getWalletName(transactionRecord.getWallet()));
                                            break;
                                        case 0:
                                            // For a transfer getTypeFrom is read as the second
                                            // wallet id, while in the other two cases it is an
                                            // expense type or income source id.
                                            title = getString(R.string.history_transfer_title, AppUtils.formatNumber(transactionRecord.getMoney()), DataManager.getWalletName(transactionRecord.getWallet()), DataManager.getWalletName(transactionRecord.getTypeFrom()));
                                            details = getString(R.string.history_transfer_details, DataManager.getWalletName(transactionRecord.getWallet()), DataManager.getWalletName(transactionRecord.getTypeFrom()));
                                            break;
                                    }
                                    // The charge line is added only for a charge above zero.
                                    if (transactionRecord.getTransactionCharge() > 0) {
                                        details = details + "\n" + getString(R.string.transaction_charge_s_tk, AppUtils.formatNumber(transactionRecord.getTransactionCharge()));
                                    }
                                    details = details + "\n" + getString(R.string.time_date, AppUtils.formatMinutesAsTime(HistoryListActivity.this, transactionRecord.getTime()), transactionRecord.getDay(), AppUtils.getMonthName(HistoryListActivity.this, transactionRecord.getMonth()), transactionRecord.getYear());
                                    // getNote is called without a null check, so it must return a
                                    // non-null string; an empty note adds no line.
                                    if (transactionRecord.getNote().length() > 0) {
                                        details = details + "\n" + getString(R.string.note) + ": " + transactionRecord.getNote();
                                    }

                                    mPaint.setColor(Color.BLACK);
                                    mPaint.setTextSize(22);
                                    mCanvas.drawText(title, x, y, mPaint);
                                    y += 32;

                                    mPaint.setTextSize(18);
                                    for (String line : details.split("\n")) {
                                        mCanvas.drawText(line, x, y, mPaint);
                                        y += 22;
                                    }
                                    y += 16;
                                }
                            }
                            // Finish the page
                            pdfDocument.finishPage(page);

                            // Write the PDF file to external storage
                            File filePath;

                            // Files go to a folder named Taka at the root of external storage,
                            // made on the first export.
                            File directory = new File(Environment.getExternalStorageDirectory() + "/Taka");
                            if (!directory.exists()) {
                                directory.mkdir();
                                Log.i("HistoryListActivity", "Created a new directory for PDF");
                            }
                            // The name is the field title, which may hold spaces and commas,
                            // followed by the timestamp and .pdf.
                            filePath = new File(directory.getAbsolutePath(), title + timestamp() + ".pdf");


                            // The stream is closed by try-with-resources and the document by
                            // finally, so both are released even if writeTo fails.
                            try (FileOutputStream out = new FileOutputStream(filePath)) {
                                pdfDocument.writeTo(out);
                            } finally {
                                pdfDocument.close();
                            }

                            // Waits two seconds before opening; an interrupt here skips openPdf
                            // and goes to the InterruptedException catch.
                            Thread.sleep(2000);
                            openPdf(filePath);

                        }
                    } catch (final IOException ex) {
                        ex.printStackTrace();
                        // The toast is posted to the UI thread because this code runs on the
                        // worker thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppUtils.showToast(HistoryListActivity.this, "Fail: " + ex.getMessage(), false);
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();
                            }
                        });
                    }
                }
            });
        }


    }

    /**
     * Formats the current local time with dashes so it can be part of a file name; a time of 14:05
     * ends the result in -14-05.
     */
    private String timestamp() {
        SimpleDateFormat smpDateFormat = new SimpleDateFormat("dd-MM-yyy-HH-mm");
        Date now = new Date();
        return smpDateFormat.format(now);
    }

    /**
     * filterOptions is filled only when filtering is allowed; otherwise the filter button is
     * hidden, so onClick never shows the dialog with a null list.
     */
    private void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewHistoryList);
        filterButton = (ImageView) findViewById(R.id.ivFilter);
        pdfButton = (ImageView) findViewById(R.id.ivPDF);
        if (showFilter) {
            filterOptions = new ArrayList<>();
            filterOptions.add(getString(R.string.all_histories));
            filterOptions.add(getString(R.string.only_incomes));
            filterOptions.add(getString(R.string.only_expenses));
            filterOptions.add(getString(R.string.only_transfers));
        } else {
            filterButton.setVisibility(View.GONE);
        }
    }

    /**
     * Needs bindViews first, since both buttons come from findViewById there.
     */
    private void setListeners() {
        filterButton.setOnClickListener(this);
        pdfButton.setOnClickListener(this);
    }

    /**
     * Builds the title from the source name, the day, the month and the year, skipping any that
     * is -1. For example, only month = 3 gives the name of month 3 followed by ", ".
     */
    private void updateTitle() {
        // Reset first, so a second call never appends to an earlier title.
        title = "";
        if (sourceType != null) {
            switch (sourceType) {
                case Wallet:
                    // sourceId must hold an integer, as Integer.valueOf throws
                    // NumberFormatException otherwise; openHistory in IncomeSourceListActivity
                    // sends one.
                    title += getString(R.string.wallet) + " " + DataManager.getWalletName(Integer.valueOf(sourceId)) + " ";
                    break;
                case ExpenseType:
                // A transaction charge source is titled as an expense type; any other
                // TransactionKind adds nothing to the title.
                case TransactionChargeExpense:
                    title += getString(R.string.expense_clone) + " " + DataManager.getExpenseTypeName(Integer.valueOf(sourceId)) + " ";
                    break;
                case IncomeSource:
                    title += getString(R.string.income_clone) + " " + DataManager.getIncomeSourceName(Integer.valueOf(sourceId)) + " ";
                    break;
            }
        }
        if (day != -1) {
            title += getString(R.string.number, day) + " ";
        }
        if (month != -1) {
            title += AppUtils.getMonthName(this, month) + ", ";
        }
        if (year != -1) {
            title += getString(R.string.number, year);
        }
        // The transition name is the same string openHistory in IncomeSourceListActivity puts on
        // the tapped view, which links the shared-element animation.
        setTitleWithTransition(title, getString(R.string.transectionAnimDate));
    }

    /**
     * Returns true when the permission is held or the device is below Android 6, where it is not
     * checked. Otherwise it asks with request code 101, which onRequestPermissionsResult matches,
     * directly when a rationale is due or after an OK in a message dialog, and returns false.
     */
    private boolean checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(HistoryListActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Should we show an explanation?
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
            } else {
                showMessageDialog("You need to allow access to Storage", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                        }
                    }
                });
            }
            return false;
        }
        return true;
    }

    /**
     * Missing extras fall back to -1 for the date parts and true for the flags. The source type
     * and id are read only when the source type key is present, so sourceType stays null for a
     * plain date list.
     */
    private void readIntentExtras() {
        Intent i = getIntent();
        day = i.getIntExtra(PreferenceKeys.dayKey, -1);
        month = i.getIntExtra(PreferenceKeys.monthNameKey, -1);
        year = i.getIntExtra(PreferenceKeys.yearKey, -1);
        showGraphChart = i.getBooleanExtra(PreferenceKeys.isShowGraphChartKey, true);
        showFilter = i.getBooleanExtra(PreferenceKeys.isShowSpinnerKey, true);
        showIncomeChart = i.getBooleanExtra(PreferenceKeys.isShowIncomeChartKey, true);
        showExpenseChart = i.getBooleanExtra(PreferenceKeys.isShowExpenseChartKey, true);
        if (i.hasExtra(PreferenceKeys.isShowGadgetKey)) {
            sourceType = (TransactionKind) i.getSerializableExtra(PreferenceKeys.isShowGadgetKey);
            sourceId = i.getStringExtra(PreferenceKeys.isGadgetIdKey);
        }
    }

    /**
     * A null source type selects the plain history query and the source query otherwise; the
     * source branch passes 100, the same all-types value historyType holds at this point.
     */
    void setupRecycler() {

        LinearLayoutManager manager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(manager);
        if (sourceType == null) {
            adapter = new HistoryAdapter(this, month, year, showGraphChart, showIncomeChart, showExpenseChart, null, DataManager.getHistories(day, month, year, historyType));

        } else {
            adapter = new HistoryAdapter(this, month, year, showGraphChart, showIncomeChart, showExpenseChart, sourceType, DataManager.getSourceHistories(day, month, year, sourceType, sourceId, 100));
        }

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // Adds, removes and changes each animate for 300 ms when updateData changes the list.
        itemAnimator.setAddDuration(300);
        itemAnimator.setRemoveDuration(300);
        itemAnimator.setChangeDuration(300);
        this.recyclerView.setItemAnimator(itemAnimator);
        this.recyclerView.setAdapter(adapter);
    }

    /**
     * Opens the entry dialog for one record together with its list position.
     */
    public void showHistoryDetails(int position, TransactionRecord record) {
        FragmentManager fm = getSupportFragmentManager();
        AddHistoryFragment dialogFragment = new AddHistoryFragment();
        dialogFragment.setEntry(record, position);
        dialogFragment.show(fm, "History");
    }


    /**
     * Returns dataChanged so the caller can decide whether to reload, then sets the splash flag
     * before leaving.
     */
    @Override
    public void onBackPressed() {
        Application.setSplashShown(true);
        Intent i = new Intent();
        i.putExtra(PreferenceKeys.isDataUpdateKey, dataChanged);

        setResult(RESULT_OK, i);
        super.onBackPressed();
    }

    FilterSelectListener filterListener = new FilterSelectListener() {


        @Override
        public void onFilterSelected(String selection, int position) {
            // Maps the position to the value kept in historyType: 0 gives 100, 1 gives 1 (incomes), 2
            // gives -1 (expenses) and 3 gives 0 (transfers). These match the type codes in
            // generatePdf.
            filterType = position;
            // Any position other than 1, 2 or 3, including 0, keeps the all-types value 100.
            int selectedType = 100;
            switch (position) {
                case 1:
                    selectedType = 1;
                    break;
                case 2:
                    selectedType = -1;
                    break;
                case 3:
                    selectedType = 0;
                    break;
            }
            // Choosing the type already shown skips the query; the dialog is dismissed either way.
            if (selectedType != historyType) {
                historyType = selectedType;
                if (sourceType == null) {
                    adapter.updateData(DataManager.getHistories(day, month, year, historyType), historyType);
                } else {
                    adapter.updateData(DataManager.getSourceHistories(day, month, year, sourceType, sourceId, historyType), historyType);
                }
            }
            filterDialog.dismiss();
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // filterType is passed so the dialog opens with the current choice selected.
            case R.id.ivFilter:
                filterDialog.show(filterOptions, HistoryListActivity.this, filterListener, getString(R.string.select_history_type), filterType);
                break;
            case R.id.ivPDF:
                generatePdf();
                break;
        }
    }

    /**
     * readIntentExtras must run first: bindViews reads showFilter and setupRecycler and
     * updateTitle read the date and source fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_list);
        readIntentExtras();
        bindViews();
        setListeners();
        setupRecycler();
        updateTitle();

    }

    /**
     * Code 101 comes from checkStoragePermission; other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 101: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    generatePdf();
                } else {
                    Toast.makeText(HistoryListActivity.this, "WRITE_EXTERNAL Permission Denied", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Called from the PDF worker thread, so the chooser is started on the UI thread. The authority
     * must match a FileProvider declared for this package, and any error, such as no app to open
     * PDFs, is printed and ignored.
     */
    public void openPdf(final File file) {
        runOnUiThread(new Runnable() {

            public void run() {
                try {
                    Intent target = new Intent(Intent.ACTION_VIEW);
                    // a file: URI may not leave the app from Android 7 on; the provider hands it on
                    target.setDataAndType(FileProvider.getUriForFile(HistoryListActivity.this,
                            getPackageName() + ".fileprovider", file), "application/pdf");
                    // NO_HISTORY keeps the viewer off the back stack; the read grant lets it open
                    // the content URI.
                    target.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    Intent intent = Intent.createChooser(target, "Open File");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Asks before deleting; on Yes a successful delete reloads the list with the current filters
     * and sets dataChanged, while a failed delete changes nothing. No only closes the dialog.
     */
    public void confirmDelete(final int position, final TransactionRecord record) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogTheme);
        builder.setMessage(R.string.delete_history_dialog_body);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (DataManager.deleteHistory(record)) {
                    if (sourceType == null) {
                        adapter.updateData(DataManager.getHistories(day, month, year, historyType), historyType);
                    } else {
                        adapter.updateData(DataManager.getSourceHistories(day, month, year, sourceType, sourceId, historyType), historyType);
                    }
                    dataChanged = true;
                }
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.show();
    }


    /**
     * This method is called when an update or delete is performed on a transaction.
     *
     * @param success can be success if any of the above operations are done successfully
     */
    @Override
    public void onTransactionChanged(boolean success, int pos, TransactionRecord oldTransaction) {
        // On success the list is queried again with the current filters and the row whose id
        // matches the old transaction is flagged before it goes to the adapter.
        if (success) {
            dataChanged = true;
            ArrayList<TransactionRecord> list = null;
            if (sourceType == null) {
                list = DataManager.getHistories(day, month, year, historyType);
            } else {
                list = DataManager.getSourceHistories(day, month, year, sourceType, sourceId, historyType);
            }
            // Rows are matched by id and the loop stops at the first match; with no match nothing
            // is flagged.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == oldTransaction.getId()) {
                    list.get(i).setFlagged(true);
                    break;
                }
            }
            adapter.updateData(list, historyType);
        }
        // The cache is refreshed whether or not the change succeeded.
        AppCache.getInstance().refresh();
    }

    /**
     * OK runs the given listener; Cancel only closes the dialog.
     */
    private void showMessageDialog(String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(message);
        dialog.setPositiveButton("OK", onClickListener);
        dialog.setNegativeButton("Cancel", null);
        dialog.create().show();
    }

}
