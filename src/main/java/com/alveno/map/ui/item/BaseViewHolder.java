/*
 * Base RecyclerView holder that keeps the row's factory and its last bound bean. Subclasses set up
 * their views once in the constructor through initView and initContext, then fill them on each
 * bind. Click and long-click handlers are attached only if the factory already has those listeners
 * when the holder is built.
 */
package com.alveno.map.ui.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder<BEAN, ITEM_FACTORY extends ItemFactory> extends RecyclerView.ViewHolder {
  protected ITEM_FACTORY factory;

  /**
   * 数据
   */
  protected BEAN bean;

  protected BaseViewHolder(View itemView, ITEM_FACTORY itemFactory) {
    super(itemView);
    if (itemFactory == null) {
      throw new IllegalArgumentException("param itemFactory is null");
    }
    this.factory = itemFactory;
    // Both hooks run inside the super constructor, before subclass field initializers run, so a
    // subclass field with its own initializer would overwrite what initView set.
    initView(itemView);
    initContext(itemView.getContext());
    if (null != itemFactory.onItemClickListener) {
      itemView.setOnClickListener(ItemClickListener.create(this, itemFactory));
    }
    if (null != itemFactory.onItemLongClickListener) {
      itemView.setOnLongClickListener(ItemLongClickListener.create(this, itemFactory));
    }
  }

  public void bind(int position, BEAN bean) {
    this.bean = bean;
    onBindItem(position, bean);
  }

  /**
   * 初始化控件属性
   *
   * @param itemView view
   */
  protected abstract void initView(View itemView);

  protected abstract void initContext(Context ctx);

  /**
   * 绑定组件
   *
   * @param position 位置
   * @param bean     数据bean
   */
  protected abstract void onBindItem(int position, BEAN bean);

  public ITEM_FACTORY getFactory() {
    return factory;
  }

  public BEAN getBean() {
    return bean;
  }
}
