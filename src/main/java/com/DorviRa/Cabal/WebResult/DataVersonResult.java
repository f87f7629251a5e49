/*
 * Collects a URL and eight integer version numbers from a data-version reply; each starts at a
 * sentinel value until its setter runs.
 */
package com.DorviRa.Cabal.WebResult;

public class DataVersonResult extends WebResultBase{
	/**
	 * True only when url is non-null and all eight versions differ from -1, so a reply that leaves
	 * out any single field is rejected.
	 */
	public boolean IsValidResult()
	{
		return url != null &&
		constMsgVer != -1 &&
		agentShopVer != -1 &&
		itemNameVer != -1 &&
		forceCodeVer != -1 &&
		messageVer != -1 &&
		epicNameVer != -1 &&
		descVer != -1 &&
		skillNameVer != -1;
	}
	
	public void SetUrl(String url)
	{
		this.url = url;
	}
	public void SetConstMsgVer(int constMsgVer)
	{
		this.constMsgVer = constMsgVer;
	}
	public void SetAgentShopVer(int agentShopVer)
	{
		this.agentShopVer = agentShopVer;
	}
	public void SetItemNameVer(int itemNameVer)
	{
		this.itemNameVer = itemNameVer;
	}
	public void SetForceCodeVer(int forceCodeVer)
	{
		this.forceCodeVer = forceCodeVer;
	}
	public void SetMessageVer(int messageVer)
	{
		this.messageVer = messageVer;
	}
	public void SetEpicNameVer(int epicNameVer)
	{
		this.epicNameVer = epicNameVer;
	}
	public void SetDescVer(int descVer)
	{
		this.descVer = descVer;
	}
	public void SetSkillNameVer(int skillNameVer)
	{
		this.skillNameVer = skillNameVer;
	}
	
	public String GetUrl()
	{
		return url;
	}
	public int GetConstMsgVer()
	{
		return constMsgVer;
	}
	public int GetAgentShopVer()
	{
		return agentShopVer;
	}
	public int GetItemNameVer()
	{
		return itemNameVer;
	}
	public int GetForceCodeVer()
	{
		return forceCodeVer;
	}
	public int GetMessageVer()
	{
		return messageVer;
	}
	public int GetEpicNameVer()
	{
		return epicNameVer;
	}
	public int GetDescVer()
	{
		return descVer;
	}
	public int GetSkillNameVer()
	{
		return skillNameVer;
	}
	
	
	String url = null;
	
	/**
	 * -1 marks a version the reply has not supplied; a real version of -1 would also fail
	 * IsValidResult.
	 */
	int constMsgVer = -1;
	int agentShopVer = -1;
	int itemNameVer = -1;
	int forceCodeVer = -1;
	int messageVer = -1;
	int epicNameVer = -1;
	int descVer = -1;
	int skillNameVer = -1;
}
