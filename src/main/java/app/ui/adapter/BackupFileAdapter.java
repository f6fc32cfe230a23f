/*
 * RecyclerView adapter that lists backup files, or one placeholder row when the list is empty. The
 * item count and the view type both depend on whether the list is empty, and onCreateViewHolder
 * inflates either the file layout or the empty layout to match. Each file row shows the file's
 * name and its last-modified time, and a tap passes that File to the optional listener.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.listener.OnFileSelectedListener;
import app.list.holder.EmptyHolder;
import app.util.AppUtils;

import com.ixvenia.taaka_ay_bay_hisab_diary.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class BackupFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private BackupViewTypes typeHelper = new BackupViewTypes();

    /**
     * Holds the two view-type codes: 1 for a file row and 2 for the placeholder.
     */
    class BackupViewTypes {
        private final int item = 1;                 //for normal item
        private final int no_item_found = 2;        //for when there are no backup files

    }

    private ArrayList<File> files;
    private OnFileSelectedListener listener;

    public BackupFileAdapter(ArrayList<File> files, OnFileSelectedListener listener) {
        this.files = files;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // An empty list still yields one row, so the placeholder can be drawn; three files yield
        // 3.
        return files.size()==0?1:files.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position shares one type, chosen only by whether the list is empty.
        if (files.size() == 0) {
            return typeHelper.no_item_found;
        } else {
            return typeHelper.item;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == typeHelper.item) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_backup_file, parent, false);
            return new FileViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_no_file, parent, false);
            return new EmptyHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The placeholder holder receives no data, so only file rows are bound.
        if (holder instanceof FileViewHolder){
            ((FileViewHolder)holder).bindFile(files.get(position));
        }
    }

    public class FileViewHolder extends RecyclerView.ViewHolder {
        TextView fileNameView, fileInfoView;

        public FileViewHolder(@NonNull View itemView) {
            super(itemView);
            fileNameView = itemView.findViewById(R.id.tvFileName);
            fileInfoView = itemView.findViewById(R.id.tvFileInfo);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so taps stay correct after items move.
                    // With no listener, taps do nothing.
                    if(listener!=null)
                        listener.onFileSelected(files.get(getAdapterPosition()));
                }
            });
        }
        public void bindFile(File file){
            fileNameView.setText(file.getName());
            // Uses a 12-hour clock with AM/PM and the full month name.
            fileInfoView.setText(fileInfoView.getContext().getString(R.string.last_modified_s,AppUtils.formatDate(new Date(file.lastModified()), "dd MMMM yyyy, hh:mm:ss a")));
        }
    }

}
