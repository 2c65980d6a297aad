/*
 * Recycler adapter that shows one row per year of the range in ListState. Each row is a TextView
 * holding the year and an accessibility description picked by whether that year matches today's
 * calendar.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

public final class NumberListAdapter extends RecyclerView.Adapter {
   public final ListState state;

   @Override
   public final int getItemCount() {
      // One row per year, so the range needs no backing list.
      return this.state.range.yearCount;
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      NumberViewHolder viewHolder = (NumberViewHolder)holder;
      ListState state = this.state;
      // Adapter positions start at 0, so row p shows the start year plus p; with start year S, row
      // 3 shows S + 3.
      position += state.range.start.year;
      TextView textView = viewHolder.textView;
      Locale locale = Locale.getDefault();
      // Formatted with the default locale, so the digits follow the device's locale.
      textView.setText(String.format(locale, "%d", position));
      textView = viewHolder.textView;
      Context context = textView.getContext();
      int descriptionId;
      // Compares field 1 of today's calendar with the shown year to choose between two description
      // resources.
      if (CalendarUtils.getTodayCalendar().get(1) == position) {
         descriptionId = 2131887202;
      } else {
         descriptionId = 2131887203;
      }

      String pattern = context.getString(descriptionId);
      Object[] args = new Object[1];
      args[0] = position;
      // The chosen pattern receives the year as its only argument.
      String description = String.format(pattern, args);
      textView.setContentDescription(description);
      AppFeatures features = state.features;
      if (CalendarUtils.getTodayCalendar().get(1) == position) {
         Object highlighted = features.highlighted;
      } else {
         Object regular = features.regular;
      }
   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Context context = parent.getContext();
      // attachToRoot is false because the RecyclerView attaches the row itself; the layout's root
      // must be a TextView for the cast to succeed.
      return new NumberViewHolder((TextView)LayoutInflater.from(context).inflate(2131493216, parent, false));
   }

   public NumberListAdapter(ListState state) {
      this.state = state;
   }
}
