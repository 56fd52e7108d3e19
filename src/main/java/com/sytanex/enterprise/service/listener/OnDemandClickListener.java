package com.sytanex.enterprise.service.listener;

public interface OnDemandClickListener {
    void onClick(int contractNodeUuId);

    void onDelete(int uuId);

    void onQuery(int uuId);
}
