package com.lannero.suiwoo.support.im.chat;

import android.view.View;

import com.lannero.suiwoo.support.im.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.chat.EMMessage;

/**聊天页面 环信相关监听接口*/
public interface ChatHelperListener {
  /**
   * 设置自定义的chatrow提供者,不设置则返回null
   *
   * @return
   */
  EaseCustomChatRowProvider onSetCustomChatRowProvider();

  /**
   * 设置消息扩展属性
   *
   * @param message
   */
  void onSetMessageAttributes(EMMessage message);

  /**
   * 进入聊天详情页面
   */
  void onEnterToChatDetails();

  /**
   * 用户头像点击事件
   */
  void onAvatarClick(String username);

  /**
   * 用户头像长按事件
   */
  void onAvatarLongClick(String username);

  /**
   * 消息气泡框点击事件
   */
  boolean onMessageBubbleClick(EMMessage message);

  /**
   * 消息气泡框长按事件
   */
  void onMessageBubbleLongClick(EMMessage message);

  /**
   * 扩展输入栏item点击事件,如要覆盖EaseChatFragment件item点击事件，return true
   *
   * @param view
   * @param itemId
   * @return
   */
  boolean onExtendMenuItemClick(int itemId, View view);
}
