/*
 * Reads a series of XML files from the app's private file storage and turns them into lookup
 * tables of display strings and shop category structure, held in the fields of one DataLoader.
 * LoadData runs eight loaders in a fixed order. Each loader opens its own file and walks it with
 * an XmlPullParser event loop. Local variables track the current tag context, so the next
 * non-blank text node knows which map and key it belongs to. A parse error ends only that loader,
 * which keeps whatever entries it had already stored, while the static useFmt flag set during
 * message loading is shared by every instance.
 */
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
    // Text from the server section of const_msg.xml, keyed by the first attribute of each name
    // tag; the next two maps hold the battle_style and skill_rank sections the same way.
    HashMap<Integer, String>                 serverMap 	        = new HashMap<Integer, String>();
    HashMap<Integer, String>                 battleStyleMap 		= new HashMap<Integer, String>();
    HashMap<Integer, String>                 skillRankMap 		= new HashMap<Integer, String>();
    // Item names keyed by the first two attributes of each name tag; android.util.Pair compares by
    // contents, so a lookup with a fresh Pair of the same two ints finds the entry.
    HashMap<Pair<Integer,Integer>, String>   itemNameMap 		= new HashMap<Pair<Integer,Integer>,String>();
    HashMap<Integer, String>                 epicNameMap 		= new HashMap<Integer, String>();
    // Each value pairs the tag's text with the tag's second attribute, kept as an unparsed string.
    HashMap<Integer, Pair<String,String>>    forceNameMap 	    = new HashMap<Integer, Pair<String,String>>();
    // Text of word tags from message.xml; the next map holds var_msg text after LoadMessage
    // rewrites its placeholders.
    HashMap<Integer, String>                 wordMap 	        = new HashMap<Integer, String>();
    HashMap<Integer, String>                 varMsgMap 	 		= new HashMap<Integer, String>();
    // Text of msg tags from desc.xml, keyed by the tag's first two attributes.
    HashMap<Pair<Integer,Integer>, String>   descMap 	 		= new HashMap<Pair<Integer,Integer>,String>();
    // Skill names keyed by the index attribute; an index of 0 or less is never stored.
    HashMap<Integer, String>                 skillNameMap 	    = new HashMap<Integer, String>();

    // Distinct category1 values from the agentshop.xml group tags, in order of first appearance.
    ArrayList<Integer>                       categoryDisplay1    = new ArrayList<Integer>();
    // Maps each category1 to the distinct category2 values seen with it.
    HashMap<Integer, ArrayList<Integer>>     categoryDisplay2    = new HashMap<Integer, ArrayList<Integer>>();
    // Keyed by category2 alone, so groups with the same category2 under different category1 values
    // share one list of category3Set values.
    HashMap<Integer, ArrayList<Integer>>     categoryDisplay3    = new HashMap<Integer, ArrayList<Integer>>();
    // Maps (category2, category3Set) to a non-zero category4Set; a later group with the same pair
    // overwrites the earlier value.
    HashMap<Pair<Integer,Integer>, Integer>  categoryDisplay4 	 = new HashMap<Pair<Integer,Integer>, Integer> ();
    // Maps category1 to its non-zero category5Set; the last group read wins.
    HashMap<Integer, Integer>                categoryDisplay5     = new HashMap<Integer, Integer> ();

    // Maps a set index from a category3_set, category4_set or category5_set tag to the distinct
    // first attributes of the category tags inside it.
    HashMap<Integer, ArrayList<Integer>>     categoryDisplaySet3 = new HashMap<Integer, ArrayList<Integer>>();
    HashMap<Integer, ArrayList<Integer>>     categoryDisplaySet4 = new HashMap<Integer, ArrayList<Integer>>();
    HashMap<Integer, ArrayList<Integer>>     categoryDisplaySet5 = new HashMap<Integer, ArrayList<Integer>>();

    // Names from the category1_name through category5_name blocks, each keyed by the first
    // attribute of its name tag.
    HashMap<Integer, String>                 categoryNameMap1    = new HashMap<Integer,String>();
    HashMap<Integer, String>                 categoryNameMap2    = new HashMap<Integer,String>();
    HashMap<Integer, String>                 categoryNameMap3    = new HashMap<Integer,String>();
    HashMap<Integer, String>                 categoryNameMap4    = new HashMap<Integer,String>();
    HashMap<Integer, String>                 categoryNameMap5    = new HashMap<Integer, String>();

    // Becomes true once the epic_name tag's second attribute reads "postfix"; nothing sets it back
    // to false.
    boolean isEpicPostfix = false;

    // Every loader catches its own open and parse errors, so the only IOException reaching this
    // method comes from closing a stream in a loader's finally block. Such an exception skips the
    // remaining loaders and returns false. A missing file therefore still yields true, with that
    // file's maps left empty.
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

    // Static, so after any LoadMessage sees word 9999 it stays false for later instances too. It
    // is read as each var_msg text arrives, so word 9999 must precede the var_msg entries in
    // message.xml to affect them.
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
                		// Looked up by attribute name in the empty namespace, unlike the
                		// positional reads in the other loaders; a non-numeric value throws and
                		// ends this load with the entries read so far.
                		index = Integer.parseInt(xmlParser.getAttributeValue("", "index"));
                	}
                    break;

                case XmlPullParser.TEXT:
                    // The trim only filters whitespace between tags; the value stored is the
                    // untrimmed text.
                    if (!xmlParser.getText().trim().equals(""))
                    {
                        // index is 0 outside a name tag, which keeps text found elsewhere out of
                        // the map.
                        if (index>0)
                        	skillNameMap.put(index, xmlParser.getText());
                    }
                    break;

                case XmlPullParser.END_TAG:
                	// Every closing tag resets index, so text that follows a nested element's end
                	// inside a name tag is dropped.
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
        	// Only a fixed tag is logged, not the exception detail; skillNameMap keeps what was
        	// stored before the failure.
        	Log.e("Cabal Mobile", "Skill_Name");
        }
        finally
        {
            // The stream is closed even after a parse error; an IOException from close propagates
            // to LoadData.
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

            // section selects the target map (1 server, 2 battle_style, 3 skill_rank); index is
            // the key from the latest name tag.
            int section = 0;
            int index = 0;
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                case XmlPullParser.START_TAG:
                	if(xmlParser.getName().equals("server"))
                	{
                		section = 1;
                	}
                	else if(xmlParser.getName().equals("battle_style"))
                	{
                		section = 2;
                	}
                	else if(xmlParser.getName().equals("skill_rank"))
                	{
                		section = 3;
                	}
                	else if(xmlParser.getName().equals("name"))
                	{
                		// Positional: the first attribute of a name tag must hold its integer key.
                		index = Integer.parseInt(xmlParser.getAttributeValue(0));
                	}
                    break;

                case XmlPullParser.TEXT:
                    if (!xmlParser.getText().trim().equals(""))
                    {
                    	// With section 0, outside the three containers, no case matches and the
                    	// text is dropped.
                    	switch(section)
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
                	// Closing a name tag keeps the section, so the next name in the same container
                	// lands in the same map. Closing any other tag, including the container,
                	// returns to section 0. Example: a server block with name 1 "A" and name 2 "B"
                	// gives serverMap {1: A, 2: B}.
                	if(!xmlParser.getName().equals("name"))
                	{
                		section = 0;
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

            // Nothing resets these on a closing tag, so every non-blank text node is stored under
            // the most recently read name attributes, and a repeated pair replaces the earlier
            // text.
            int index = 0;
            int subIndex = 0;
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                case XmlPullParser.START_TAG:
                	if(xmlParser.getName().equals("name"))
                	{
                		// The first and second attributes must both be integers, in that order.
                		index = Integer.parseInt(xmlParser.getAttributeValue(0));
                		subIndex = Integer.parseInt(xmlParser.getAttributeValue(1));
                	}
                    break;

                case XmlPullParser.TEXT:
                    if (!xmlParser.getText().trim().equals(""))
                    {
                		itemNameMap.put(new Pair<Integer, Integer>(index,subIndex), xmlParser.getText());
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

    // Always returns true; a failure only leaves epicNameMap partly filled.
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

    		int index = 0;
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                case XmlPullParser.START_TAG:
                	if(xmlParser.getName().equals("epic_name")) {
                		// The epic_name tag must carry at least two attributes: the positional
                		// read of the second one otherwise throws, which ends the load before any
                		// name is read.
                		if(xmlParser.getAttributeValue(1).equals("postfix")) {
                			isEpicPostfix = true;
                		}
                	}
                	if(xmlParser.getName().equals("name"))
                	{
                		// As with item names, the key persists until the next name tag, and a
                		// duplicate key keeps the later text.
                		index = Integer.parseInt(xmlParser.getAttributeValue(0));
                	}
                    break;

                case XmlPullParser.TEXT:
                    if (!xmlParser.getText().trim().equals(""))
                    {
                    	epicNameMap.put(index,xmlParser.getText());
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
    	// flag2 stays null until the first name tag is read; the force code persists between tags,
    	// like the keys in the other loaders.
    	int forceCode = 0;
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
                		forceCode = Integer.parseInt(xmlParser.getAttributeValue(0));
                		// Kept as the raw attribute string, with no parsing or check.
                		flag2 = xmlParser.getAttributeValue(1);
                	}
                    break;

                case XmlPullParser.TEXT:
                    if (!xmlParser.getText().trim().equals(""))
                    {
                    	forceNameMap.put(forceCode,new Pair<String,String>(xmlParser.getText(), flag2));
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

    		int index = 0;
    		// kind selects the target map: 1 for wordMap, 2 for varMsgMap, 0 to ignore text.
    		int kind = 0;
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                case XmlPullParser.START_TAG:
                	if(xmlParser.getName().equals("word"))
                	{
                		index = Integer.parseInt(xmlParser.getAttributeValue(0));
                		// Word 9999 marks data that uses "%n%" placeholders
                		if (index == 9999)
                			useFmt = false;
                		kind = 1;
                	}
                	else if(xmlParser.getName().equals("var_msg"))
                	{
                		index = Integer.parseInt(xmlParser.getAttributeValue(0));
                		kind = 2;
                	}
                    break;

                case XmlPullParser.TEXT:
                    if (!xmlParser.getText().trim().equals(""))
                    {
                    	if(kind == 1)
                    		wordMap.put(index,xmlParser.getText());
                    	else if(kind == 2) {

                    		// The text is rewritten before storage, and which rewrite applies
                    		// depends on useFmt at this moment.
                    		String sDesc = xmlParser.getText();

                    		if (useFmt) {
                    			// Reduce "{n:format}" placeholders to "{n}"
	                    		for (int i = 0; i < sDesc.length(); i++) {
	                    			// Each pass finds the next '{' at or after i. Example: "Hit
	                    			// {0:N0} x{1}". At the first '{' the digit 0 is followed by
	                    			// ':', so the text after "{0" up to the next '}' is cut,
	                    			// giving "Hit {0} x{1}". The second placeholder is already
	                    			// "{1}" and stays as is.
	                    			int v = sDesc.indexOf('{', i);
	                    			if (v == -1)
	                    				break;
	                    			char c = sDesc.charAt(v+1);
	                    			// Only a single digit directly after '{' counts. "{12:N0}" or
	                    			// "{a}" are left unchanged, and the loop just advances i by
	                    			// one, finding the same '{' again until i passes it.
	                    			if ('0' <= c && c <= '9') {
	                    				if (sDesc.charAt(v+2) == ':') {
	                    					int w = sDesc.indexOf('}', v+3);
	                    					// With no closing brace after the colon, the
	                    					// placeholder is left unchanged.
	                    					if (w == -1)
	                    						continue;
	                    					// Keeps "{n" and resumes at the '}', so the
	                    					// placeholder becomes "{n}".
	                    					sDesc = sDesc.substring(0,v+2) + sDesc.substring(w);
	                    				} else if (sDesc.charAt(v+2) != '}') {
	                    					continue;
	                    				}
	                    				// Jumps to the closing brace; the loop's increment then
	                    				// starts the next search just past it.
	                    				i = v+2;
	                    			}
	                    		}
                    		} else {
                    			// Otherwise "%1%" through "%5%" become the positional
                    			// String.format specifiers "%1$s" through "%5$s"; a higher number
                    			// such as "%6%" stays literal.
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


                    		// A later var_msg with the same index replaces this entry.
                    		varMsgMap.put(index,sDesc);
                    	}
                    }
                    break;

                case XmlPullParser.END_TAG:
                	// Resetting kind here keeps text between entries, or inside the enclosing
                	// tags, out of both maps.
                	if(xmlParser.getName().equals("word") || xmlParser.getName().equals("var_msg"))
                	{
                		kind = 0;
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

            // Like LoadItemName, the key pair persists across closing tags until the next msg tag.
            int index = 0;
            int subIndex = 0;
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                case XmlPullParser.START_TAG:
                	if(xmlParser.getName().equals("msg"))
                	{
                		// The first two attributes of msg must both be integers.
                		index = Integer.parseInt(xmlParser.getAttributeValue(0));
                		subIndex = Integer.parseInt(xmlParser.getAttributeValue(1));
                	}
                    break;

                case XmlPullParser.TEXT:
                    if (!xmlParser.getText().trim().equals(""))
                    {
                    	descMap.put(new Pair<Integer, Integer>(index,subIndex),xmlParser.getText());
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

            // index serves both the set tags and the name tags. section records the enclosing
            // block: 1 to 3 for the set lists, 4 to 8 for the five name maps.
            int index = 0;
    		int category2 = 0;
    		int category3Set = 0;
    		int category4Set = 0;
    		int category5Set = 0;
    		int section = 0;
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                case XmlPullParser.START_TAG:
                	if(xmlParser.getName().equals("group"))
                	{
                		// Five positional integer attributes. Example: values 1, 10, 3, 0, 4 give
                		// categoryDisplay1 [1], categoryDisplay2 {1: [10]}, categoryDisplay3 {10:
                		// [3]}, no categoryDisplay4 entry and categoryDisplay5 {1: 4}.
                		int category1 = Integer.parseInt(xmlParser.getAttributeValue(0));
                		category2 = Integer.parseInt(xmlParser.getAttributeValue(1));
                		category3Set = Integer.parseInt(xmlParser.getAttributeValue(2));
                		category4Set = Integer.parseInt(xmlParser.getAttributeValue(3));
                		category5Set = Integer.parseInt(xmlParser.getAttributeValue(4));

                		// The contains checks keep every list free of duplicates while preserving
                		// first-appearance order; each check scans the list linearly.
                		if (!categoryDisplay1.contains(category1)) {
                			categoryDisplay1.add(category1);
                		}

            			if(categoryDisplay2.containsKey(category1)) {
            	    		if (!categoryDisplay2.get(category1).contains(category2)) {
            	    			categoryDisplay2.get(category1).add(category2);
            	    		}
            			}
            			else {
            				ArrayList<Integer> list = new ArrayList<Integer>();
            				list.add(category2);
            				categoryDisplay2.put(category1, list);
            			}



            			if(categoryDisplay3.containsKey(category2)) {
            	    		if (!categoryDisplay3.get(category2).contains(category3Set)) {
            	    			categoryDisplay3.get(category2).add(category3Set);
            	    		}
            			}
            			else {
            				ArrayList<Integer> list = new ArrayList<Integer>();
            				list.add(category3Set);
            				categoryDisplay3.put(category2, list);
            			}

            	    	// Zero means the group has no such value, so nothing is recorded.
            	    	if (category4Set != 0) {
            	    		categoryDisplay4.put(new Pair<Integer, Integer>(category2,category3Set), category4Set);
            	    	}
            	    	if (category5Set != 0) {
            	    		categoryDisplay5.put(category1, category5Set);
            	    	}
                	}
                	else if(xmlParser.getName().equals("category3_set"))
                	{
                		// The first attribute is the set index; the category tags nested inside
                		// are filed under it.
                		index = Integer.parseInt(xmlParser.getAttributeValue(0));
                		section = 1;
                	}
                	else if(xmlParser.getName().equals("category4_set"))
                	{
                		index = Integer.parseInt(xmlParser.getAttributeValue(0));
                		section = 2;
                	}
                	else if(xmlParser.getName().equals("category5_set"))
                	{
                		index = Integer.parseInt(xmlParser.getAttributeValue(0));
                		section = 3;
                	}
                	else if(xmlParser.getName().equals("category"))
                	{
                		// Only sections 1 to 3 store the value; a category tag outside a set block
                		// is read and then ignored.
                		int category = Integer.parseInt(xmlParser.getAttributeValue(0));

                		// Example: a category3_set with index 7 holding categories 2, 5 and 2
                		// gives categoryDisplaySet3 {7: [2, 5]}.
                		if (section == 1) {
                			if(categoryDisplaySet3.containsKey(index)) {
                	    		if (!categoryDisplaySet3.get(index).contains(category)) {
                	    			categoryDisplaySet3.get(index).add(category);
                	    		}
                			}
                			else {
                				ArrayList<Integer> list = new ArrayList<Integer>();
                				list.add(category);
                				categoryDisplaySet3.put(index, list);
                			}
                		}
                		else if (section == 2) {
                			if(categoryDisplaySet4.containsKey(index)) {
                	    		if (!categoryDisplaySet4.get(index).contains(category)) {
                	    			categoryDisplaySet4.get(index).add(category);
                	    		}
                			}
                			else {
                				ArrayList<Integer> list = new ArrayList<Integer>();
                				list.add(category);
                				categoryDisplaySet4.put(index, list);
                			}
                		}
                		else if (section == 3) {
                			if(categoryDisplaySet5.containsKey(index)) {
                	    		if (!categoryDisplaySet5.get(index).contains(category)) {
                	    			categoryDisplaySet5.get(index).add(category);
                	    		}
                			}
                			else {
                				ArrayList<Integer> list = new ArrayList<Integer>();
                				list.add(category);
                				categoryDisplaySet5.put(index, list);
                			}
                		}
                	}
                	else if(xmlParser.getName().equals("category1_name"))
                	{
                		// The five name block tags choose which name map the following name texts
                		// go into.
                		section = 4;
                	}
                	else if(xmlParser.getName().equals("category2_name"))
                	{
                		section = 5;
                	}
                	else if(xmlParser.getName().equals("category3_name"))
                	{
                		section = 6;
                	}
                	else if(xmlParser.getName().equals("category4_name"))
                	{
                		section = 7;
                	}
                	else if(xmlParser.getName().equals("category5_name"))
                	{
                		section = 8;
                	}
                	else if(xmlParser.getName().equals("name"))
                	{
                		// Overwrites the same index a set tag uses, so each name's key comes from
                		// its own first attribute.
                		index = Integer.parseInt(xmlParser.getAttributeValue(0));
                	}
                    break;

                case XmlPullParser.TEXT:
                    if (!xmlParser.getText().trim().equals(""))
                    {
                    	// Text in sections 0 to 3 falls to the default case and is dropped.
                    	switch (section) {
                    		case 4:
                    			categoryNameMap1.put(index,xmlParser.getText());
                    			break;
                    		case 5:
                    			categoryNameMap2.put(index,xmlParser.getText());
                    			break;
                       		case 6:
                       			categoryNameMap3.put(index,xmlParser.getText());
                       			break;
                       		case 7:
                       			categoryNameMap4.put(index,xmlParser.getText());
                       			break;
                       		case 8:
                       			categoryNameMap5.put(index,xmlParser.getText());
                       			break;
                       		default:
                       			break;
                    	}
                    }
                    break;

                case XmlPullParser.END_TAG:
                	// Closing a group, category or name tag keeps the section, so sibling
                	// categories in one set and sibling names in one name block share their
                	// target. Closing a set or name block returns to 0.
                	if(!xmlParser.getName().equals("group") && !xmlParser.getName().equals("category") && !xmlParser.getName().equals("name"))
                	{
                		section = 0;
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
    	// Always true; failures only leave the category maps partly filled.
    	return true;
    }
}
