/*
 * Backs a list of survey answers, building one row per Answer and coloring it by that answer's
 * selected flag. getView reuses rows through a ViewHolder kept in each row's tag. The offer's
 * layout value picks the style: layout 3 uses a shaped background, any other value uses a plain
 * background color. updateSelectedAnswer keeps at most one answer selected by clearing every flag
 * before setting the chosen one. Rows change color only when the list binds them again.
 */
package com.mitazo.offers.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitazo.R;
import com.mitazo.offers.model.Answer;
import com.mitazo.offers.model.Offer;

import java.util.List;

public class SurveyAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	/**
	 * getListItems returns this same list, not a copy, so callers see the selection flags set
	 * here.
	 */
	List<Answer> options;
	private Context context;
	private Offer offer;

	public SurveyAdapter(Context context, Offer offer, List<Answer> options) {
		this.context = context;
		this.options = options;
		this.offer = offer;
		this.layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return options.size();
	}

	@Override
	public Answer getItem(int position) {
		return options.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an item's id changes if the list is reordered.
		return position;
	}

	/**
	 * getItem runs before the loop, so an out-of-range position throws before any flag is cleared.
	 * Nothing here calls notifyDataSetChanged, so visible rows keep their old colors until the
	 * list rebinds them.
	 */
	public void updateSelectedAnswer(int position) {
		Answer item = getItem(position);
		for (Answer surveyAnswer : options) {
			surveyAnswer.setIsSelected(false);
		}
		item.setIsSelected(true);
	}

	public List<Answer> getListItems() {
		return options;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The holder is stored in the row's tag below, so a recycled row skips these
			// findViewById lookups.
			convertView = layoutInflater.inflate(R.layout.survey_list_item,
					null);
			holder.panel = convertView
					.findViewById(R.id.list_item_panel);
			holder.answer = (TextView) convertView
					.findViewById(R.id.answer_txt);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Answer item = getItem(position);

		holder.answer.setText(item.getAnswerDesc());
		// Layout 3 sets background and padding on every bind, because a recycled row may come from
		// any earlier bind. getDimension gives pixels as a float; the int cast truncates them.
		if (offer.getLayout() == 3) {
			holder.panel.setBackgroundResource(R.drawable.item_bg);
			holder.panel.setPadding(
					(int) context.getResources().getDimension(R.dimen.padding_large),
					(int) context.getResources().getDimension(R.dimen.list_item_top),
					(int) context.getResources().getDimension(R.dimen.padding_large),
					(int) context.getResources().getDimension(R.dimen.list_item_top));
			holder.answer.setPadding(
					(int) context.getResources().getDimension(R.dimen.padding_small), 0,
					(int) context.getResources().getDimension(R.dimen.padding_small), 0);
		}

		// A null flag counts as not selected.
		if (item.getIsSelected() != null && item.getIsSelected()) {
			holder.answer.setTextColor(Color.WHITE);
			// mutate gives this row its own drawable state, so setting the color does not recolor
			// other rows built from the same item_bg resource. The cast relies on the item_bg
			// background set above for layout 3.
			if (offer.getLayout() == 3) {
				GradientDrawable bgShape = (GradientDrawable) holder.panel
						.getBackground().mutate();
				bgShape.setColor(Color.parseColor("#15a577"));
				holder.panel.setBackground(bgShape);
			} else {
				holder.panel.setBackgroundColor(Color.parseColor("#15a577"));
			}
		} else {
			holder.answer.setTextColor(Color.BLACK);
			if (offer.getLayout() == 3) {
				GradientDrawable bgShape = (GradientDrawable) holder.panel
						.getBackground().mutate();
				bgShape.setColor(Color.WHITE);
				holder.panel.setBackground(bgShape);
			} else {
				holder.panel.setBackgroundColor(Color.WHITE);
			}
		}
		return convertView;
	}

	/**
	 * Caches the row's text and panel views so recycled rows are bound without looking them up
	 * again.
	 */
	private static class ViewHolder {
		public TextView answer;
		public View panel;
	}
}
