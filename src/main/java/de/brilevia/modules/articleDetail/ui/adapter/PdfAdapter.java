/*
 * Lists an article's remote PDF files, with each row showing the file's title and, below it, its
 * name. The divider line is left out under the last row.
 */
package de.brilevia.modules.articleDetail.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.brilevia.core.F;
import de.brilevia.data.adapter.generic.TecCat_ListAdapter;
import de.brilevia.modules.common.repository.data.RemoteFile;
import de.brilevia.teccat.core.R;
import de.brilevia.util.Utils;

import java.util.List;

public class PdfAdapter extends TecCat_ListAdapter<RemoteFile>
{
	public PdfAdapter(Context context, List<RemoteFile> fileList)
	{
		super(context, R.layout.article_detail_pdf_item, fileList);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		if(view == null)
			view = inflater.inflate(itemResId, parent, false);
		
		RemoteFile item = getItem(position);
		
		((TextView) Utils.ViewHolder.get(view, R.id.title)).setText(item.Title);
		((TextView) Utils.ViewHolder.get(view, R.id.subtitle)).setText(item.Name);

		// The divider line shows on every row except the last, so the list does not end with a
		// separator.
		F.setViewVisibility(Utils.ViewHolder.get(view, R.id.itemLine), position != (getCount() - 1));
		return view;
	}
}
