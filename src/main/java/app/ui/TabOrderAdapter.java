/*
 * Backs a drag-sortable list of six tabs whose display order is kept in order, an array of tab
 * indexes. Each row shows the title from TabTitles.titleIds for the index at its position, and
 * that index is also the row id, so ids stay stable while rows move. moveItem, called by DragSort,
 * shifts the array, refreshes the list and tells the host that the order changed. order is not set
 * here, so it must be assigned before the list is drawn.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import uk.hebe3.R;

public final class TabOrderAdapter extends BaseAdapter implements DragSort.DragSortListener
{
    private static final byte[] encodedBytes = {116, 61, -16, 38, -12, 23, -11, 5, -2, -22, 9, 4, -9, 5, -12, 18, -16, 12};
    private final LayoutInflater inflater;
    private final BrowserActivity host;
    int[] order;

    public TabOrderAdapter(BrowserActivity host)
    {
        this.host = host;
        // The inflater service is looked up by a decoded name.
        inflater = (LayoutInflater) host.getSystemService(
            decode()
        );
    }

    @Override
    public int getCount()
    {
        // Fixed at 6; this must match the length of order and the number of entries in
        // TabTitles.titleIds.
        return 6;
    }

    @Override
    public Object getItem(int position)
    {
        // No item object is supplied; rows are identified only through getItemId.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return order[position];
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        TabOrderRowView row;
        if (convertView == null)
        {
            // Inflated without a parent.
            row = (TabOrderRowView) inflater.inflate(R.layout.tab_order_row, null);
        } else
        {
            row = (TabOrderRowView)convertView;
        }
        row.setText(TabTitles.titleIds[order[position]]);
        return row;
    }

    @Override
    public void moveItem(int from, int to)
    {
        if (from == to)
        {
            return;
        }
        // Example with order {0,1,2,3,4,5}: moving 4 to 1 shifts positions 1..3 right to give
        // {0,1,1,2,3,5}, then stores 4, giving {0,4,1,2,3,5}; moving 1 to 4 shifts 2..4 left and
        // gives {0,2,3,4,1,5}.
        int moved = order[from];
        if (from > to)
        {
            System.arraycopy(order, to, order, to + 1, from - to);
        } else
        {
            System.arraycopy(order, from + 1, order, from, to - from);
        }
        order[to] = moved;
        notifyDataSetChanged();
        host.onTabOrderChanged();
    }

    // Rebuilds an encoded string from the byte table.
    private static String decode()
    {
        int b;
        int i;
        int value;
        byte[] a = encodedBytes;
        b = 0;
        i = b + 15;
        value = b + 108;
        // The output is always 15 bytes; the first is 108 and reading starts at index 4, with each
        // later byte adding the entry plus 1.
        byte[] abyte0 = new byte[15];
        int j = b + 4;
        for(;;)
        {
            abyte0[b] = (byte)value;
            if(b == i - 1)
                return new String(abyte0, 0);
            value = a[j] + value + 1;
            b++;
            j++;
        }
    }
    
}
