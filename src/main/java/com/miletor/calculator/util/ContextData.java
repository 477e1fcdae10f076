/*
 * Static, process-wide holder shared across screens. It keeps the image display options, the
 * screen dimensions set by StartApplication, and the relation list plus the pending list index and
 * row used by the combination screen.
 */
package com.miletor.calculator.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.miletor.calculator.modle.RelationData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * 全局共享数据：图片选项、屏幕尺寸、组合界面的关联状态。
 */
public class ContextData {
    /**
     * 缓存到内存和磁盘，离线时可从缓存显示
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();
    /**
     * StartApplication.onCreate fills these. They stay null until it has run, and auto-unboxing
     * them earlier throws.
     */
    private static Integer width, height;//屏幕宽、高的三分之一
    /**
     * Null until setRelationDatas is called. Callers share the list itself, not a copy.
     */
    private static ArrayList<RelationData> relationDatas;
    /**
     * Both stay null until set, so readers must check before unboxing.
     */
    private static Integer listViewTag, position;//待关联的列表序号和行

    /**
     * 未显示的加载框
     */
    public static ProgressDialog progressBar(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        // Only outside taps are blocked; the Back key still dismisses the dialog unless the caller
        // changes that.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static Integer getWidth() {
        return width;
    }

    public static void setWidth(Integer width) {
        ContextData.width = width;
    }

    public static Integer getHeight() {
        return height;
    }

    public static void setHeight(Integer height) {
        ContextData.height = height;
    }

    public static ArrayList<RelationData> getRelationDatas() {
        return relationDatas;
    }

    public static void setRelationDatas(ArrayList<RelationData> relationDatas) {
        ContextData.relationDatas = relationDatas;
    }

    public static Integer getListViewTag() {
        return listViewTag;
    }

    public static void setListViewTag(Integer listViewTag) {
        ContextData.listViewTag = listViewTag;
    }

    public static Integer getPosition() {
        return position;
    }

    public static void setPosition(Integer position) {
        ContextData.position = position;
    }
}
