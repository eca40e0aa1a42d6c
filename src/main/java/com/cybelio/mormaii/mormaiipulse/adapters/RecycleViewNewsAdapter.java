/*
 * Binds News items to recycler rows showing the title, a plain-text excerpt taken from the HTML
 * body, the formatted publish date and an image that Picasso loads with a placeholder. The body
 * goes through Html.fromHtml in the form the running API level supports. The result is then
 * stripped of leftover img and a tags, newlines, tabs, symbol characters and control characters.
 * An exception while binding is caught, and the rest of that row is left as it was. addNewsItem
 * appends to the shared list and tells the recycler about the insert.
 */
package com.cybelio.mormaii.mormaiipulse.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybelio.mormaii.mormaiipulse.R;
import com.cybelio.mormaii.mormaiipulse.models.News;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecycleViewNewsAdapter extends RecyclerView.Adapter<RecycleViewNewsAdapter.RecycleViewNewsViewHolder> {

    private List<News> mList;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private SimpleDateFormat mDateFormat;
    SimpleDateFormat mFormat;

    public RecycleViewNewsAdapter(Context context, List<News> mList) {
        this.mList = mList;
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = context;
        this.mDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.ZZZ");
        // Output format for the publish date, with the day first and a 24-hour clock with seconds.
        this.mFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    }

    @Override
    public RecycleViewNewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = this.mLayoutInflater.inflate(R.layout.item_news, parent , false);
        RecycleViewNewsViewHolder mHolder = new RecycleViewNewsViewHolder(view);

        return mHolder;
    }

    @Override
    public void onBindViewHolder(RecycleViewNewsViewHolder holder, int position) {
        try{
            Date date = mList.get(position).getPublish_date();
            // A missing body or date shows as empty.
            String html = mList.get(position).getBody() == null ? "" : mList.get(position).getBody();
            String body = null;
            // From API 24 (N) the flag form of fromHtml is used, since older releases only have
            // the single-argument form. Both branches apply the same cleanup chain.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                // The img and a patterns remove any such tags still present in the text, and
                // \\p{So}+ removes runs of Unicode "other symbol" characters such as emoji.
                body = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().replaceAll("(<(/)img>)|(<img.+?>)", "").replaceAll("(<(/)a>)|(<a.+?>)", "").replaceAll("\n","").replaceAll("\t","").replaceAll("\\p{So}+","");
            }else{
                body = Html.fromHtml(html).toString().replaceAll("(<(/)img>)|(<img.+?>)", "").replaceAll("(<(/)a>)|(<a.+?>)", "").replaceAll("\n","").replaceAll("\t","").replaceAll("\\p{So}+","");
            }

            holder.tvTitle.setText(mList.get(position).getTitle());
            // After trimming, any remaining ASCII control characters from 0x00 to 0x1F are
            // dropped, including carriage returns that the earlier steps leave.
            holder.tvBody.setText(body.trim().replaceAll("[\\x00-\\x1F]",""));
            holder.tvDate.setText(date == null ? "" : mFormat.format(date));

                // A missing or empty URL shows the placeholder directly. Picasso also shows it while loading
                // and on error.
                if(mList.get(position).getImage_url() != null && !mList.get(position).getImage_url().isEmpty()){
                    Picasso.with(mContext).load(mList.get(position).getImage_url()).placeholder(R.drawable.ic_news_placeholder).error(R.drawable.ic_news_placeholder).into(holder.ivNews);
                }else{
                    holder.ivNews.setImageResource(R.drawable.ic_news_placeholder);
                }

        }catch (Exception e){
                e.getMessage();
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * The item always goes to the end of the list; position only tells the recycler where the
     * insert happened.
     */
    public void addNewsItem(News news, int position){
        mList.add(news);
        this.notifyItemInserted(position);
    }

    /**
     * Looks up the four views once per inflated row so that binding only sets content.
     */
    public class RecycleViewNewsViewHolder extends RecyclerView.ViewHolder{

        public ImageView ivNews;
        public TextView tvTitle;
        public TextView tvBody;
        public TextView tvDate;

        public RecycleViewNewsViewHolder(View itemView) {
            super(itemView);
            ivNews = (ImageView) itemView.findViewById(R.id.iv_news_image);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_news_title);
            tvBody = (TextView) itemView.findViewById(R.id.tv_news_body);
            tvDate = (TextView) itemView.findViewById(R.id.tv_news_date);

        }
    }
}
