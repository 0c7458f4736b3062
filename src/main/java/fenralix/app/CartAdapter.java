/*
 * cartItems of CartActivity are bound into rows, and each row's controls call back into the cart
 * or into a MultiTypeCallback. Every handler looks up its position when clicked, not when bound,
 * so a moved row acts on the right item. A row shows its copy button when its saved product's
 * options split on ^ into more than three parts.
 */
package fenralix.app;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.MultiTypeCallback;
import app.upload.QuantityDialog;
import model.CartRow;
import model.UploadItem;

/**
 * The cart's rows: a check box that selects the row, its name, its count, which opens QuantityDialog,
 * and for a saved HTML5 product a copy button, which copies it in a web page (WebViewActivity,
 * "COPY"); a tap on the row opens the product's editor (CartActivity.edit).
 * A tap on a row whose place is being changed (NO_POSITION) is ignored.
 */
public final class CartAdapter extends RecyclerView.Adapter<CartAdapter.Row> {

    public final CartActivity cart;
    public final MultiTypeCallback callback;

    public CartAdapter(CartActivity cart) {
        this.cart = cart;
        // Selection and count changes go through this callback, built on the cart with type 0.
        this.callback = new MultiTypeCallback(cart, 0);
    }

    static final class Row extends RecyclerView.ViewHolder {

        final CheckBox check;
        final TextView name;
        final Button count;
        final Button copy;

        Row(View view) {
            super(view);
            check = view.findViewById(R.id.cart_check);
            name = view.findViewById(R.id.cart_name);
            count = view.findViewById(R.id.cart_count);
            copy = view.findViewById(R.id.cart_copy);
        }
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        Row row = new Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cart, parent, false));
        row.check.setOnClickListener(v -> {
            int position = row.getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Resetting the box from the row's stored flag makes it show whatever setSelected
            // kept.
            callback.setSelected(position, row.check.isChecked());
            // A blocked product stays unchecked.
            row.check.setChecked(cart.cartItems.get(position).isChecked);
        });
        row.count.setOnClickListener(v -> {
            int position = row.getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The dialog starts from the row's current count.
            QuantityDialog dialog = new QuantityDialog(cart, cart.cartItems.get(position).getCount());
            dialog.setOnDismissListener(d -> {
                // Only a confirmed dialog changes the count, at the position captured when the
                // dialog was opened.
                if (dialog.confirmed) {
                    callback.updateCount(position, dialog.initialValue);
                }
            });
            dialog.show();
        });
        row.itemView.setOnClickListener(v -> {
            int position = row.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                cart.edit(position);
            }
        });
        row.copy.setOnClickListener(v -> {
            int position = row.getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                cart.startActivity(new Intent(cart, WebViewActivity.class).putExtra("COPY", htmlProduct(position)));
            }
        });
        return row;
    }

    /** The saved HTML5 product of row position (its options name its order on the server), or null. */
    UploadItem htmlProduct(int position) {
        CartRow row = cart.cartItems.get(position);
        // Photo-book rows are matched by book idx, all other rows by item idx.
        UploadItem item = row.getKind().equals("1") ? cart.findBookItem(row.getBookIdx()) : cart.findItem(row.getItemIdx());
        // Options "a^b^c^d" split into 4 parts and qualify; three parts or fewer, or no options,
        // give null.
        return item != null && item.options != null && item.options.split("\\^").length > 3 ? item : null;
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        CartRow item = cart.cartItems.get(position);
        row.name.setText(item.getProductName());
        row.check.setChecked(item.isChecked);
        row.count.setText(String.valueOf(item.getCount()));
        // Worked out on every bind, so the button follows the current saved products.
        row.copy.setVisibility(htmlProduct(position) == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return cart.cartItems.size();
    }
}
