package com.DorviRa.Cabal.Data;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

@SuppressWarnings({"all"})
public class DataLoader
{
    HashMap<Integer, String>                 serverMap 	        = new HashMap<Integer, String>();
    HashMap<Integer, String>                 battleStyleMap 		= new HashMap<Integer, String>();
    HashMap<Integer, String>                 skillRankMap 		= new HashMap<Integer, String>();
    HashMap<Pair<Integer,Integer>, String>   itemNameMap 		= new HashMap<Pair<Integer,Integer>,String>();
    HashMap<Integer, String>                 epicNameMap 		= new HashMap<Integer, String>();
    HashMap<Integer, Pair<String,String>>    forceNameMap 	    = new HashMap<Integer, Pair<String,String>>();
    HashMap<Integer, String>                 wordMap 	        = new HashMap<Integer, String>();
    HashMap<Integer, String>                 varMsgMap 	 		= new HashMap<Integer, String>();
    HashMap<Pair<Integer,Integer>, String>   descMap 	 		= new HashMap<Pair<Integer,Integer>,String>();
    HashMap<Integer, String>                 skillNameMap 	    = new HashMap<Integer, String>();

    ArrayList<Integer>                       categoryDisplay1    = new ArrayList<Integer>();
    HashMap<Integer, ArrayList<Integer>>     categoryDisplay2    = new HashMap<Integer, ArrayList<Integer>>();
    HashMap<Integer, ArrayList<Integer>>     categoryDisplay3    = new HashMap<Integer, ArrayList<Integer>>();
    HashMap<Pair<Integer,Integer>, Integer>  categoryDisplay4 	 = new HashMap<Pair<Integer,Integer>, Integer> ();
    HashMap<Integer, Integer>                categoryDisplay5     = new HashMap<Integer, Integer> ();

    HashMap<Integer, ArrayList<Integer>>     categoryDisplaySet3 = new HashMap<Integer, ArrayList<Integer>>();
    HashMap<Integer, ArrayList<Integer>>     categoryDisplaySet4 = new HashMap<Integer, ArrayList<Integer>>();
    HashMap<Integer, ArrayList<Integer>>     categoryDisplaySet5 = new HashMap<Integer, ArrayList<Integer>>();

    HashMap<Integer, String>                 categoryNameMap1    = new HashMap<Integer,String>();
    HashMap<Integer, String>                 categoryNameMap2    = new HashMap<Integer,String>();
    HashMap<Integer, String>                 categoryNameMap3    = new HashMap<Integer,String>();
    HashMap<Integer, String>                 categoryNameMap4    = new HashMap<Integer,String>();
    HashMap<Integer, String>                 categoryNameMap5    = new HashMap<Integer, String>();

    boolean isEpicPostfix = false;

    public boolean LoadData(Context context)
    {
		try
		{
			LoadConstMsg(context);
			LoadItemName(context);
			LoadEpicName(context);
	    	LoadForceName(context);
	    	LoadMessage(context);
	    	LoadDesc(context);
	    	LoadAgentshop(context);
	    	LoadSkillMsg(context);

	    	return true;

		}
		catch (IOException e)
		{

		}

		return false;
    }

    static boolean useFmt = true;
    void LoadSkillMsg(Context context) throws IOException
    {
    	FileInputStream       fs = null;

    	try
        {

            fs = context.openFileInput("skill_name.xml");

            XmlPullParserFactory factory   = XmlPullParserFactory.newInstance();
            XmlPullParser        xmlParser = factory.newPullParser();

            xmlParser.setInput(fs, "UTF-8");

            int eventType = xmlParser.getEventType();

            int index = 0;
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                	if(xmlParser.getName().equals("name"))
                	{
                		index = Integer.parseInt(xmlParser.getAttributeValue("", "index"));
                	}
                    break;

                case XmlPullParser.TEXT:
                    if (!xmlParser.getText().trim().equals(""))
                    {
                        if (index>0)
                        	skillNameMap.put(index, xmlParser.getText());
                    }
                    break;

                case XmlPullParser.END_TAG:
                	index = 0;
                    break;

                default:
                    break;
                }

                eventType = xmlParser.next();
            }
        }
        catch (Exception e)
        {
        	Log.e("Cabal Mobile", "Skill_Name");
        }
        finally
        {
            if (fs != null)
                fs.close();
        }
    }


    void LoadConstMsg(Context context) throws IOException
    {
    	FileInputStream       fs = null;

    	try
        {
            fs = context.openFileInput("const_msg.xml");

            XmlPullParserFactory factory   = XmlPullParserFactory.newInstance();
            XmlPullParser        xmlParser = factory.newPullParser();

            xmlParser.setInput(fs, "UTF-8");

            int eventType = xmlParser.getEventType();

            int flag = 0;
            int index = 0;
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                case XmlPullParser.START_TAG:
                	if(xmlParser.getName().equals("server"))
                	{
                		flag = 1;
                	}
                	else if(xmlParser.getName().equals("battle_style"))
                	{
                		flag = 2;
                	}
                	else if(xmlParser.getName().equals("skill_rank"))
                	{
                		flag = 3;
                	}
                	else if(xmlParser.getName().equals("name"))
                	{
                		index = Integer.parseInt(xmlParser.getAttributeValue(0));
                	}
                    break;

                case XmlPullParser.TEXT:
                    if (!xmlParser.getText().trim().equals(""))
                    {
                    	switch(flag)
                    	{
                    		case 1:
                    			serverMap.put(index, xmlParser.getText());
                    			break;
                    		case 2:
                    			battleStyleMap.put(index, xmlParser.getText());
                    			break;
                    		case 3:
                    			skillRankMap.put(index, xmlParser.getText());
                    			break;
                    	}
                    }
                    break;

                case XmlPullParser.END_TAG:
                	if(!xmlParser.getName().equals("name"))
                	{
                		flag = 0;
                	}

                default:
                    break;
                }

                eventType = xmlParser.next();
            }
        }
        catch (Exception e)
        {
        	Log.e("12",e.toString());
        }
        finally
        {
            if (fs != null)
                fs.close();
        }
    }

    void LoadItemName(Context context) throws IOException
    {
    	FileInputStream       fs = null;

    	try
        {
            fs = context.openFileInput("item_name.xml");

            XmlPullParserFactory factory   = XmlPullParserFactory.newInstance();
            XmlPullParser        xmlParser = factory.newPullParser();

            xmlParser.setInput(fs, "UTF-8");

            int eventType = xmlParser.getEventType();

            int flag = 0;
            int flag2 = 0;
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                case XmlPullParser.START_TAG:
                	if(xmlParser.getName().equals("name"))
                	{
                		flag = Integer.parseInt(xmlParser.getAttributeValue(0));
                		flag2 = Integer.parseInt(xmlParser.getAttributeValue(1));
                	}
                    break;

                case XmlPullParser.TEXT:
                    if (!xmlParser.getText().trim().equals(""))
                    {
                		itemNameMap.put(new Pair<Integer, Integer>(flag,flag2), xmlParser.getText());
                    }
                    break;

                default:
                    break;
                }

                eventType = xmlParser.next();
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (fs != null)
                fs.close();
        }
    }

    boolean LoadEpicName(Context context) throws IOException
    {
    	FileInputStream       fs = null;

    	try
        {
            fs = context.openFileInput("epic_name.xml");

            XmlPullParserFactory factory   = XmlPullParserFactory.newInstance();
            XmlPullParser        xmlParser = factory.newPullParser();

            xmlParser.setInput(fs, "UTF-8");

            int eventType = xmlParser.getEventType();

    		int flag = 0;
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                case XmlPullParser.START_TAG:
                	if(xmlParser.getName().equals("epic_name")) {
                		if(xmlParser.getAttributeValue(1).equals("postfix")) {
                			isEpicPostfix = true;
                		}
                	}
                	if(xmlParser.getName().equals("name"))
                	{
                		flag = Integer.parseInt(xmlParser.getAttributeValue(0));
                	}
                    break;

                case XmlPullParser.TEXT:
                    if (!xmlParser.getText().trim().equals(""))
                    {
                    	epicNameMap.put(flag,xmlParser.getText());
                    }
                    break;

                default:
                    break;
                }

                eventType = xmlParser.next();
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (fs != null)
                fs.close();
        }
    	return true;
    }

    boolean LoadForceName(Context context) throws IOException
    {
    	FileInputStream       fs = null;
    	int flag = 0;
    	String flag2 = null;
    	try
        {
            fs = context.openFileInput("force_name.xml");

            XmlPullParserFactory factory   = XmlPullParserFactory.newInstance();
            XmlPullParser        xmlParser = factory.newPullParser();

            xmlParser.setInput(fs, "UTF-8");

            int eventType = xmlParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                case XmlPullParser.START_TAG:
                	if(xmlParser.getName().equals("name"))
                	{
                		flag = Integer.parseInt(xmlParser.getAttributeValue(0));
                		flag2 = xmlParser.getAttributeValue(1);
                	}
                    break;

                case XmlPullParser.TEXT:
                    if (!xmlParser.getText().trim().equals(""))
                    {
                    	forceNameMap.put(flag,new Pair<String,String>(xmlParser.getText(), flag2));
                    }
                    break;

                default:
                    break;
                }

                eventType = xmlParser.next();
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (fs != null)
                fs.close();
        }
    	return true;
    }

    boolean LoadMessage(Context context) throws IOException
    {
    	FileInputStream       fs = null;

    	try
        {
            fs = context.openFileInput("message.xml");

            XmlPullParserFactory factory   = XmlPullParserFactory.newInstance();
            XmlPullParser        xmlParser = factory.newPullParser();

            xmlParser.setInput(fs, "UTF-8");

            int eventType = xmlParser.getEventType();

    		int flag = 0;
    		int flag2 = 0;
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                case XmlPullParser.START_TAG:
                	if(xmlParser.getName().equals("word"))
                	{
                		flag = Integer.parseInt(xmlParser.getAttributeValue(0));
                		// Word 9999 marks data that uses "%n%" placeholders
                		if (flag == 9999)
                			useFmt = false;
                		flag2 = 1;
                	}
                	else if(xmlParser.getName().equals("var_msg"))
                	{
                		flag = Integer.parseInt(xmlParser.getAttributeValue(0));
                		flag2 = 2;
                	}
                    break;

                case XmlPullParser.TEXT:
                    if (!xmlParser.getText().trim().equals(""))
                    {
                    	if(flag2 == 1)
                    		wordMap.put(flag,xmlParser.getText());
                    	else if(flag2 == 2) {

                    		String sDesc = "";
                    		sDesc = xmlParser.getText();

                    		if (useFmt) {
                    			// Reduce "{n:format}" placeholders to "{n}"
	                    		for (int i = 0; i < sDesc.length(); i++) {
	                    			int v = sDesc.indexOf('{', i);
	                    			if (v == -1)
	                    				break;
	                    			char c = sDesc.charAt(v+1);
	                    			if ('0' <= c && c <= '9') {
	                    				if (sDesc.charAt(v+2) == ':') {
	                    					int w = sDesc.indexOf('}', v+3);
	                    					if (w == -1)
	                    						continue;
	                    					sDesc = sDesc.substring(0,v+2) + sDesc.substring(w);
	                    				} else if (sDesc.charAt(v+2) != '}') {
	                    					continue;
	                    				}
	                    				i = v+2;
	                    			}
	                    		}
                    		} else {
                    			if(sDesc.contains("%1%"))
                                    sDesc = sDesc.replace("%1%", "%1$s");
                                if(sDesc.contains("%2%"))
                                    sDesc = sDesc.replace("%2%", "%2$s");
                                if(sDesc.contains("%3%"))
                                    sDesc = sDesc.replace("%3%", "%3$s");
                                if(sDesc.contains("%4%"))
                                    sDesc = sDesc.replace("%4%", "%4$s");
                                if(sDesc.contains("%5%"))
                                    sDesc = sDesc.replace("%5%", "%5$s");
                    		}


                    		varMsgMap.put(flag,sDesc);
                    	}
                    }
                    break;

                case XmlPullParser.END_TAG:
                	if(xmlParser.getName().equals("word") || xmlParser.getName().equals("var_msg"))
                	{
                		flag2 = 0;
                	}

                default:
                    break;
                }

                eventType = xmlParser.next();
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (fs != null)
                fs.close();
        }
	    return true;
    }

    boolean LoadDesc(Context context) throws IOException
    {
    	FileInputStream       fs = null;

    	try
        {
            fs = context.openFileInput("desc.xml");

            XmlPullParserFactory factory   = XmlPullParserFactory.newInstance();
            XmlPullParser        xmlParser = factory.newPullParser();

            xmlParser.setInput(fs, "UTF-8");

            int eventType = xmlParser.getEventType();

            int flag = 0;
            int flag2 = 0;
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                case XmlPullParser.START_TAG:
                	if(xmlParser.getName().equals("msg"))
                	{
                		flag = Integer.parseInt(xmlParser.getAttributeValue(0));
                		flag2 = Integer.parseInt(xmlParser.getAttributeValue(1));
                	}
                    break;

                case XmlPullParser.TEXT:
                    if (!xmlParser.getText().trim().equals(""))
                    {
                    	descMap.put(new Pair<Integer, Integer>(flag,flag2),xmlParser.getText());
                    }
                    break;

                default:
                    break;
                }

                eventType = xmlParser.next();
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (fs != null)
                fs.close();
        }
    	return true;
    }

    boolean LoadAgentshop(Context context) throws IOException
    {
    	FileInputStream       fs = null;

    	try
        {
            fs = context.openFileInput("agentshop.xml");

            XmlPullParserFactory factory   = XmlPullParserFactory.newInstance();
            XmlPullParser        xmlParser = factory.newPullParser();

            xmlParser.setInput(fs, "UTF-8");

            int eventType = xmlParser.getEventType();

            int flag = 0;
    		int flag2 = 0;
    		int flag3 = 0;
    		int flag4 = 0;
    		int flag5 = 0;
    		int flag6 = 0;
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                case XmlPullParser.START_TAG:
                	if(xmlParser.getName().equals("group"))
                	{
                		int category1 = Integer.parseInt(xmlParser.getAttributeValue(0));
                		flag2 = Integer.parseInt(xmlParser.getAttributeValue(1));
                		flag3 = Integer.parseInt(xmlParser.getAttributeValue(2));
                		flag4 = Integer.parseInt(xmlParser.getAttributeValue(3));
                		flag5 = Integer.parseInt(xmlParser.getAttributeValue(4));

                		if (!categoryDisplay1.contains(category1)) {
                			categoryDisplay1.add(category1);
                		}

            			if(categoryDisplay2.containsKey(category1)) {
            	    		if (!categoryDisplay2.get(category1).contains(flag2)) {
            	    			categoryDisplay2.get(category1).add(flag2);
            	    		}
            			}
            			else {
            				ArrayList<Integer> flag1 = new ArrayList<Integer>();
            				flag1.add(flag2);
            				categoryDisplay2.put(category1, flag1);
            			}



            			if(categoryDisplay3.containsKey(flag2)) {
            	    		if (!categoryDisplay3.get(flag2).contains(flag3)) {
            	    			categoryDisplay3.get(flag2).add(flag3);
            	    		}
            			}
            			else {
            				ArrayList<Integer> flag1 = new ArrayList<Integer>();
            				flag1.add(flag3);
            				categoryDisplay3.put(flag2, flag1);
            			}

            	    	if (flag4 != 0) {
            	    		categoryDisplay4.put(new Pair<Integer, Integer>(flag2,flag3), flag4);
            	    	}
            	    	if (flag5 != 0) {
            	    		categoryDisplay5.put(category1, flag5);
            	    	}
                	}
                	else if(xmlParser.getName().equals("category3_set"))
                	{
                		flag = Integer.parseInt(xmlParser.getAttributeValue(0));
                		flag6 = 1;
                	}
                	else if(xmlParser.getName().equals("category4_set"))
                	{
                		flag = Integer.parseInt(xmlParser.getAttributeValue(0));
                		flag6 = 2;
                	}
                	else if(xmlParser.getName().equals("category5_set"))
                	{
                		flag = Integer.parseInt(xmlParser.getAttributeValue(0));
                		flag6 = 3;
                	}
                	else if(xmlParser.getName().equals("category"))
                	{
                		flag2 =Integer.parseInt(xmlParser.getAttributeValue(0));

                		if (flag6 == 1) {
                			if(categoryDisplaySet3.containsKey(flag)) {
                	    		if (!categoryDisplaySet3.get(flag).contains(flag2)) {
                	    			categoryDisplaySet3.get(flag).add(flag2);
                	    		}
                			}
                			else {
                				ArrayList<Integer> flag1 = new ArrayList<Integer>();
                				flag1.add(flag2);
                				categoryDisplaySet3.put(flag, flag1);
                			}
                		}
                		else if (flag6 == 2) {
                			if(categoryDisplaySet4.containsKey(flag)) {
                	    		if (!categoryDisplaySet4.get(flag).contains(flag2)) {
                	    			categoryDisplaySet4.get(flag).add(flag2);
                	    		}
                			}
                			else {
                				ArrayList<Integer> flag1 = new ArrayList<Integer>();
                				flag1.add(flag2);
                				categoryDisplaySet4.put(flag, flag1);
                			}
                		}
                		else if (flag6 == 3) {
                			if(categoryDisplaySet5.containsKey(flag)) {
                	    		if (!categoryDisplaySet5.get(flag).contains(flag2)) {
                	    			categoryDisplaySet5.get(flag).add(flag2);
                	    		}
                			}
                			else {
                				ArrayList<Integer> flag1 = new ArrayList<Integer>();
                				flag1.add(flag2);
                				categoryDisplaySet5.put(flag, flag1);
                			}
                		}
                	}
                	else if(xmlParser.getName().equals("category1_name"))
                	{
                		flag6 = 4;
                	}
                	else if(xmlParser.getName().equals("category2_name"))
                	{
                		flag6 = 5;
                	}
                	else if(xmlParser.getName().equals("category3_name"))
                	{
                		flag6 = 6;
                	}
                	else if(xmlParser.getName().equals("category4_name"))
                	{
                		flag6 = 7;
                	}
                	else if(xmlParser.getName().equals("category5_name"))
                	{
                		flag6 = 8;
                	}
                	else if(xmlParser.getName().equals("name"))
                	{
                		flag = Integer.parseInt(xmlParser.getAttributeValue(0));
                	}
                    break;

                case XmlPullParser.TEXT:
                    if (!xmlParser.getText().trim().equals(""))
                    {
                    	switch (flag6) {
                    		case 4:
                    			categoryNameMap1.put(flag,xmlParser.getText());
                    			break;
                    		case 5:
                    			categoryNameMap2.put(flag,xmlParser.getText());
                    			break;
                       		case 6:
                       			categoryNameMap3.put(flag,xmlParser.getText());
                       			break;
                       		case 7:
                       			categoryNameMap4.put(flag,xmlParser.getText());
                       			break;
                       		case 8:
                       			categoryNameMap5.put(flag,xmlParser.getText());
                       			break;
                       		default:
                       			break;
                    	}
                    }
                    break;

                case XmlPullParser.END_TAG:
                	if(!xmlParser.getName().equals("group") && !xmlParser.getName().equals("category") && !xmlParser.getName().equals("name"))
                	{
                		flag6 = 0;
                	}

                default:
                    break;
                }

                eventType = xmlParser.next();
            }
        }
        catch (Exception e)
        {
        }
        finally
        {
            if (fs != null)
                fs.close();
        }
    	return true;
    }
}
