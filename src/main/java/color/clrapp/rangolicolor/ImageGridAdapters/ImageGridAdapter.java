/*
 * Binds one category's pictures into image rows, and a tap on a row starts the colouring editor
 * with that picture's drawable id. Each item must be a boxed `Integer` resource id, or the cast in
 * `onBindViewHolder` throws. When an ad adapter wraps this one, the positions arriving here are
 * already picture indexes.
 */
package color.clrapp.rangolicolor.ImageGridAdapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import color.clrapp.rangolicolor.R;
import color.clrapp.rangolicolor.colr_editor;

import java.util.List;

/**
 * One row a picture of the category, by its boxed drawable id. A tap opens the colouring editor
 * on that picture.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageHolder> {
    Context context;
    List<Object> items;
    String category;

    static class ImageHolder extends RecyclerView.ViewHolder {
        ImageHolder(ImageView v) {
            super(v);
        }
    }

    public ImageGridAdapter(Context context, List<Object> items, String category) {
        this.context = context;
        this.items = items;
        this.category = category;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout's root must itself be an `ImageView`, because the holder and the bind
        // both cast to it.
        return new ImageHolder((ImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.colr_gridrow, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        // position is the row's own, as handed on; the holder's adapter position may count ad rows.
        int imageRes = (Integer) items.get(position);
        ((ImageView) holder.itemView).setImageResource(imageRes);
        // The listener is set again on every bind because holders are recycled; it captures this
        // row's id, so a reused holder never opens the picture it showed before.
        holder.itemView.setOnClickListener(v -> context.startActivity(
                new Intent(context, colr_editor.class).putExtra(colr_editor.EXTRA_IMAGE, imageRes)));
    }

    @Override
    public int getItemCount() {
        // Counts pictures only; any ad rows are added by a wrapping adapter.
        return items.size();
    }
}
