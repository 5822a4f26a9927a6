/*
 * Binds a list of LibraryModel books to RecyclerView rows and reports taps to a
 * LibraryAdapterListener. The owner fills the rows with addAll; onBindViewHolder then loads each
 * cover with Picasso, sets the title, and picks the control icon by asking FileUtils whether that
 * book's files are on the device. Each ViewHolder listens on both the whole row and its control,
 * and onClick tells the two apart: a control tap reports onDeleteOrDownloadItem, any other tap
 * reports onItemClick, both with the book at the holder's current adapter position.
 */
package com.bririfen.shemrockaudio.Adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririfen.shemrockaudio.ModelData.LibraryModel;
import com.bririfen.shemrockaudio.R;
import com.bririfen.shemrockaudio.downloader.FileUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * One row a book: its cover, its title, and a delete control when the book is downloaded, else
 * a download control.
 */
public class LibraryAdapter extends RecyclerView.Adapter<LibraryAdapter.ViewHolder> {

    private final LibraryAdapterListener listener;
    private final Activity activity;
    /**
     * Owned by the adapter: addAll copies the entries in, so later changes to the caller's list do
     * not reach the rows.
     */
    private final List<LibraryModel> books = new ArrayList<>();

    public LibraryAdapter(LibraryAdapterListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    // replaces the rows with the given books
    public void addAll(List<LibraryModel> list) {
        books.clear();
        books.addAll(list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_library, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LibraryModel book = books.get(position);
        // The placeholder stays visible until Picasso has the cover.
        Picasso.with(activity).load(book.getImageUrl()).placeholder(R.drawable.audio_full).into(holder.cover);
        holder.title.setText(book.getBook_title());
        // Recomputed on every bind, so a rebound row shows the download state at that moment, for
        // example ic_delete once the book's folder holds files.
        holder.control.setImageResource(FileUtils.isBookAvailable(book.getLibrary_id(), activity)
                ? R.drawable.ic_delete : R.drawable.ic_download);
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView cover;
        final TextView title;
        final ImageView control;

        ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.book_cover);
            title = itemView.findViewById(R.id.book_title);
            control = itemView.findViewById(R.id.book_control);
            itemView.setOnClickListener(this);
            control.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at tap time rather than stored at bind time, so the reported
            // book matches the row's current place in the list.
            int position = getAdapterPosition();
            if (view == control) {
                listener.onDeleteOrDownloadItem(books.get(position), position);
            } else {
                listener.onItemClick(position, books.get(position));
            }
        }
    }

    public interface LibraryAdapterListener {
        void onItemClick(int position, LibraryModel mBookModel);

        void onDeleteOrDownloadItem(LibraryModel mBookModel, int position);
    }
}
