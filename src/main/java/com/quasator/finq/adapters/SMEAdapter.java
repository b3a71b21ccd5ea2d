package com.quasator.finq.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasator.finq.R;
import com.quasator.finq.structures.SMEDetails;
import com.quasator.finq.utilities.Utils;

import java.util.ArrayList;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * One row per SME: picture, name and designation.
 */
public class SMEAdapter extends RecyclerView.Adapter<SMEAdapter.SMEHolder> {
    private final Context mContext;
    private final ArrayList<SMEDetails> mSMEs;
    private SectionsViewAdapter.MyClickListener mClickListener;

    public SMEAdapter(Context context, ArrayList<SMEDetails> smes) {
        mContext = context;
        mSMEs = smes;
    }

    public void setOnItemClickListener(SectionsViewAdapter.MyClickListener clickListener) {
        mClickListener = clickListener;
    }

    class SMEHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CircleImageView imgSME;
        TextView tvName, tvDesignation;

        SMEHolder(View itemView) {
            super(itemView);
            imgSME = (CircleImageView) itemView.findViewById(R.id.imgSME);
            tvName = (TextView) itemView.findViewById(R.id.tvSMEName);
            tvDesignation = (TextView) itemView.findViewById(R.id.tvSMEDesignation);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mClickListener != null) {
                mClickListener.onItemClick(getAdapterPosition(), v);
            }
        }
    }

    @Override
    public SMEHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SMEHolder(LayoutInflater.from(mContext).inflate(R.layout.row_sme, parent, false));
    }

    @Override
    public void onBindViewHolder(SMEHolder holder, int position) {
        SMEDetails sme = mSMEs.get(position);
        holder.tvName.setText(sme.getSMEName());
        holder.tvDesignation.setText(sme.getDesignation());
        if (sme.getSMEImage() != null) {
            holder.imgSME.setImageBitmap(Utils.getBitmapFromBytes(sme.getSMEImage()));
        } else {
            holder.imgSME.setImageResource(R.drawable.ic_profile);
        }
    }

    @Override
    public int getItemCount() {
        return mSMEs.size();
    }
}
