/*
 * Pairs a section title, which defaults to empty, with the ChatListData rows under it. getItems
 * returns null until setDatas is called.
 */
package com.cydetra.globalfriend_new.activity.chat.client;

import java.util.List;

public class ChatListTitle {	
	public List<ChatListData> datas;
	public String title = "";
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public void setDatas(List<ChatListData> datas)
	{
		this.datas = datas;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public List<ChatListData> getItems()
	{
		return datas;
	}
}
