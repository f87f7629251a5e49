/*
 * Parses an item-detail XML response into a DetailItemInfoResult for one item key. GetAddress
 * builds the request URL from the inherited defaultUrl and the key. GetResult walks the parser's
 * events and, for each start tag it recognises, reads that tag's attributes and passes them to a
 * matching setter on result.detailItemInfo. The effecter, honor_class_bonus, base_option and
 * force_core elements are read by their own inner loops up to their closing tag, so their children
 * never reach the outer dispatch. Any exception drops the partly filled result and returns a
 * WebResultBase carrying the exception text instead.
 */
package com.DorviRa.Cabal.WebRequest;

import android.content.Context;

import com.DorviRa.Cabal.WebResult.DetailItemInfoResult;
import com.DorviRa.Cabal.WebResult.WebResultBase;

import org.xmlpull.v1.XmlPullParser;

public class ItemDetailInfoRequest extends WebRequestBase {
	final int NONE = 0;
	final int BASE_OPTION = 1;
	final int FORCE_CORE = 2;
	
	/**
	 * Key of the item to look up, sent as the item_key query parameter.
	 */
	String itemKey;

	public ItemDetailInfoRequest(Context context, String itemKey) {
		super(context);
		this.itemKey = itemKey;
	}

	/**
	 * Reads the whole document in one pass. Tags it does not recognise are skipped. Most setters
	 * are called once per matching tag, so a repeated tag calls its setter again. A missing
	 * numeric attribute makes Integer.parseInt receive null and throw, which lands in the catch
	 * below.
	 */
	@Override
	WebResultBase GetResult(XmlPullParser parser) {
		DetailItemInfoResult result;

		try {
			result = new DetailItemInfoResult();

			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if (tag.equals("item")) {
						int index = Integer.parseInt(parser.getAttributeValue("", "index"));
						int subIndex = Integer.parseInt(parser.getAttributeValue("", "sub_index"));
						int enchant = Integer.parseInt(parser.getAttributeValue("", "enchant"));
						int epic_name_id = Integer.parseInt(parser.getAttributeValue("", "epic_name_id"));
						int count = Integer.parseInt(parser.getAttributeValue("", "count"));
						// The colours are read as hex into a long and then cast to int, so
						// eight-digit values above Integer.MAX_VALUE keep their bits. For example,
						// "ffffffff" parses to 4294967295 and casts to -1, the value tested below,
						// whereas Integer.parseInt with radix 16 would throw on it.
						int epic_color = (int) Long.parseLong(parser.getAttributeValue("", "epic_color"), 16);
						int color = (int) Long.parseLong(parser.getAttributeValue("", "color"), 16);
						String item_key = parser.getAttributeValue("", "item_key");
						int force_code = Integer.parseInt(parser.getAttributeValue("", "force_code"));
						
						// an epic color of -1 means none, so fall back to the base color
						int item_color;
						if (epic_color == -1)
							item_color = color;	
						else 
							item_color = epic_color;
						
						// Passes the resolved item_color rather than both colours, so the setter
						// never sees the base colour when an epic colour is present.
						result.detailItemInfo.SetItemDefaultInfo(index, subIndex, enchant, epic_name_id, count, item_color, item_key, force_code);
					} 
					else if (tag.equals("skill_book_info")) {
						int type = Integer.parseInt(parser.getAttributeValue("", "type"));
						int group = Integer.parseInt(parser.getAttributeValue("", "group"));
						int level = Integer.parseInt(parser.getAttributeValue("", "level"));

						result.detailItemInfo.SetSkillBookInfo(type, group, level);
					} 
					else if (tag.equals("limit_upgrade")) {
						int value = Integer.parseInt(parser.getAttributeValue("", "value"));
						int maxValue = Integer.parseInt(parser.getAttributeValue("", "Max"));

						result.detailItemInfo.SetLimitEnchantLevel(value, maxValue);
					}
					else if (tag.equals("ownership")) {
						int type = Integer.parseInt(parser.getAttributeValue("", "type"));
						
						result.detailItemInfo.SetOwnerShip(type);
					}
					else if (tag.equals("target_skill")) {
						int index = Integer.parseInt(parser.getAttributeValue("", "index"));
						
						result.detailItemInfo.SetTargetSkill(index);
					}
					else if (tag.equals("target_world")) {
						int id = Integer.parseInt(parser.getAttributeValue("", "id"));
						
						result.detailItemInfo.SetTargetWorld(id);
					}
					else if (tag.equals("effecter")) {	
						// The flag is set on the opening tag, so it is true even if the block
						// holds no children or the later parsing fails part-way.
						result.detailItemInfo.isEffecter = true;
						int cool_time = 0;
						int life_time = 0;
						// The inner loop starts on the effecter start tag itself; that tag matches
						// no child name, so the loop simply advances. cool_time and life_time are
						// collected locally and committed together only at the closing tag, so a
						// block without them commits 0 for each.
						while(true) {
							int innerEvent = parser.getEventType();
							String innerTag = parser.getName();
							
							// The END_TAG test comes first and the non-START test second. For text
							// events getName returns null, and both tests rule those out before
							// any innerTag.equals call, which keeps equals from being called on
							// null.
							if ((innerEvent == XmlPullParser.END_TAG && innerTag.equals("effecter"))) {
								result.detailItemInfo.SetEffecterInfo(cool_time, life_time);
								break;
							}
							else if (innerEvent != XmlPullParser.START_TAG) {
								parser.next();
								continue;
							}
							else if (innerTag.equals("cool_time")) {
								cool_time = Integer.parseInt(parser.getAttributeValue("", "time"));
							}
							else if (innerTag.equals("life_time")) {
								life_time = Integer.parseInt(parser.getAttributeValue("", "time"));
							}
							else if (innerTag.equals("force_core")) {
								int id = Integer.parseInt(parser.getAttributeValue("", "id"));
								int value = Integer.parseInt(parser.getAttributeValue("", "value"));
								int value_type = Integer.parseInt(parser.getAttributeValue("", "value_type"));
								
								result.detailItemInfo.SetEffecterForcecodeInfo(id, value, value_type);
							}
							
							
							// Each child start tag is handled and then the parser moves on. After
							// the break, the outer loop's parser.next() steps past the closing
							// tag.
							parser.next();
						}
					}
					else if (tag.equals("honor_class_bonus")) {	
						int cool_time = 0;
						int life_time = 0;
						// Same scheme as the effecter loop, but the values go to the honor-class
						// setters and isEffecter is not touched.
						while(true) {
							int innerEvent = parser.getEventType();
							String innerTag = parser.getName();
							
							if ((innerEvent == XmlPullParser.END_TAG && innerTag.equals("honor_class_bonus"))) {
								result.detailItemInfo.SetHonorClassBonus(cool_time, life_time);
								break;
							}
							else if (innerEvent != XmlPullParser.START_TAG) {
								parser.next();
								continue;
							}
							else if (innerTag.equals("cool_time")) {
								cool_time = Integer.parseInt(parser.getAttributeValue("", "time"));
							}
							else if (innerTag.equals("life_time")) {
								life_time = Integer.parseInt(parser.getAttributeValue("", "time"));
							}
							else if (innerTag.equals("force_core")) {
								int id = Integer.parseInt(parser.getAttributeValue("", "id"));
								int value = Integer.parseInt(parser.getAttributeValue("", "value"));
								int value_type = Integer.parseInt(parser.getAttributeValue("", "value_type"));
								
								result.detailItemInfo.SetHonorClassForcecodeBonus(id, value, value_type);
							}
							
							
							parser.next();
						}
					}
					else if (tag.equals("item_limit")) {
						int reputation = Integer.parseInt(parser.getAttributeValue("", "reputation"));
						int battle_style = Integer.parseInt(parser.getAttributeValue("", "battle_style"));
						int min_level = Integer.parseInt(parser.getAttributeValue("", "min_level"));
						int max_level = Integer.parseInt(parser.getAttributeValue("", "max_level"));
						
						// min_overload_level is optional. When it is absent or empty it defaults
						// to 0 instead of going to parseInt.
						String min_overload_level_str = parser.getAttributeValue("", "min_overload_level");
						int min_overload_level = 0;
						if (min_overload_level_str != null && !(min_overload_level_str.isEmpty()))
							min_overload_level = Integer.parseInt(min_overload_level_str);							
						
						result.detailItemInfo.SetItemLimit(reputation, battle_style, min_level, max_level, min_overload_level);
						
					}
					else if (tag.equals("base_option")) {
						// Only code children are read. Each one becomes a SetBaseOption call, so
						// several codes give several calls, in document order.
						while (true) {
							int innerEvent = parser.getEventType();
							String innerTag = parser.getName();

							if ((innerEvent == XmlPullParser.END_TAG && innerTag.equals("base_option"))) {
								break;
							} else if (innerEvent != XmlPullParser.START_TAG) {
								parser.next();
								continue;
							} else if (innerTag.equals("code")) {
								int id = Integer.parseInt(parser.getAttributeValue("", "id"));
								int value = Integer.parseInt(parser.getAttributeValue("", "value"));
								// Boolean.parseBoolean yields true only for "true" in any letter
								// case. A missing attribute or any other text gives false.
								boolean plus = Boolean.parseBoolean(parser.getAttributeValue("", "plus"));


								result.detailItemInfo.SetBaseOption(id, value, plus);
							}
							parser.next();
						}
					}					
					else if (tag.equals("force_core")) {
						
						// The slot count is read from the opening force_core tag before its
						// children are scanned.
						result.detailItemInfo.SetSlotNum(Integer.parseInt(parser.getAttributeValue("", "slot")));
						
						// Dispatches each child by name (epic, code, limit, divine, chaos) to its
						// own setter. The code child carries a count attribute where the others
						// carry value_type.
						while (true) {
							int innerEvent = parser.getEventType();
							String innerTag = parser.getName();

							if ((innerEvent == XmlPullParser.END_TAG && innerTag.equals("force_core"))) {
								break;
							} else if (innerEvent != XmlPullParser.START_TAG) {
								parser.next();
								continue;
							} else if (innerTag.equals("epic")) {
								int id = Integer.parseInt(parser.getAttributeValue("", "id"));
								int value = Integer.parseInt(parser.getAttributeValue("", "value"));
								int value_type = Integer.parseInt(parser.getAttributeValue("", "value_type"));

								result.detailItemInfo.SetEpicCore(id, value, value_type);
							} 
							else if(innerTag.equals("code")) {
								int id = Integer.parseInt(parser.getAttributeValue("", "id"));
								int value = Integer.parseInt(parser.getAttributeValue("", "value"));
								int count = Integer.parseInt(parser.getAttributeValue("", "count"));

								result.detailItemInfo.SetForceCore(id, value, count);
							}
							else if (innerTag.equals("limit")) {
								int id = Integer.parseInt(parser.getAttributeValue("", "id"));
								int value = Integer.parseInt(parser.getAttributeValue("", "value"));
								int value_type = Integer.parseInt(parser.getAttributeValue("", "value_type"));
								
								result.detailItemInfo.AddLimitEnchantInfo(id, value, value_type);
							}
							else if (innerTag.equals("divine")) {
								int id = Integer.parseInt(parser.getAttributeValue("", "id"));
								int value = Integer.parseInt(parser.getAttributeValue("", "value"));
								int value_type = Integer.parseInt(parser.getAttributeValue("", "value_type"));
								
								result.detailItemInfo.AddDivineEnchantInfo(id, value, value_type);
							}
							else if (innerTag.equals("chaos")) {
								int id = Integer.parseInt(parser.getAttributeValue("", "id"));
								int value = Integer.parseInt(parser.getAttributeValue("", "value"));
								int value_type = Integer.parseInt(parser.getAttributeValue("", "value_type"));
								
								result.detailItemInfo.AddChaosUpgradeForcecodeInfo(id, value, value_type);
							}

							parser.next();
						}
					} else if (tag.equals("cool_time")) {
						// A top-level cool_time or life_time goes to SetCoolTime or SetLifeTime.
						// The ones inside effecter or honor_class_bonus are consumed by those
						// inner loops and never arrive here.
						result.detailItemInfo.SetCoolTime(Integer
								.parseInt(parser.getAttributeValue("", "time")));

					} else if (tag.equals("life_time")) {
						result.detailItemInfo.SetLifeTime(Integer
								.parseInt(parser.getAttributeValue("", "time")));
					} 										
					else if (tag.equals("rune")) {
						boolean desc = Boolean.parseBoolean(parser.getAttributeValue("", "desc"));
						int cost_ap = Integer.parseInt(parser.getAttributeValue("", "cost_ap"));
						int rate = Integer.parseInt(parser.getAttributeValue("", "rate"));
						int target = Integer.parseInt(parser.getAttributeValue("", "target"));
						
						result.detailItemInfo.SetRuneInfo(desc, cost_ap, rate, target);
						
					} 
					else if (tag.equals("cost_item")) {
						int index = Integer.parseInt(parser.getAttributeValue("", "index"));
						int subIndex = Integer.parseInt(parser.getAttributeValue("", "sub_index"));
						int count = Integer.parseInt(parser.getAttributeValue("", "count"));
						
						result.detailItemInfo.SetRuneCostItem(index, subIndex, count);
					} 

					else if (tag.equals("duration")) {
						int minute = Integer.parseInt(parser.getAttributeValue("", "minute"));
						// The expiration value is passed on as the raw attribute string, with no
						// parsing.
						String expiration = parser.getAttributeValue("", "expiration");
						
						result.detailItemInfo.SetDuration(minute, expiration);
						
					} 
					else if (tag.equals("skill_book_limit")) {
						int rank = Integer.parseInt(parser.getAttributeValue("", "rank"));
						int point = Integer.parseInt(parser.getAttributeValue("", "point"));
						
						result.detailItemInfo.SetSkillBookLimit(rank, point);
						
					}

					
					else if (tag.equals("desc")) {
						int index = Integer.parseInt(parser.getAttributeValue("", "index"));
						int subIndex = Integer.parseInt(parser.getAttributeValue("", "sub_index"));
						
						result.detailItemInfo.SetDesc(index, subIndex);
					}										
					else if(tag.equals("bind_desc")) {		
						result.detailItemInfo.SetBindDesc();
					}										
					else if(tag.equals("pc_desc")) {					
						result.detailItemInfo.SetBindDesc();
					}					
					else if(tag.equals("battle_style_word")) {		
						int id = Integer.parseInt(parser.getAttributeValue("", "id"));						
						result.detailItemInfo.SetSkillBookBattleStyle(id);
					}
					else if (tag.equals("divine_upgrade")) {
						int value = Integer.parseInt(parser.getAttributeValue("", "value"));
						int maxValue = Integer.parseInt(parser.getAttributeValue("", "Max"));

						result.detailItemInfo.SetDivineUpgradeLevel(value, maxValue);
					}										
					
				}
				// Advances once per outer iteration. After an inner loop this moves past the
				// container's closing tag.
				event = parser.next();
			}
		} catch (Exception e) {
			// Any exception, whether a bad number, a null attribute or a parser error, is reported
			// through its toString text.
			return new WebResultBase(e.toString());
		}
		return result;
	}

	/**
	 * The item key is joined onto the path as the value of the item_key query parameter.
	 */
	@Override
	String GetAddress() {
		return defaultUrl + "/item/item_info?item_key=" + itemKey;
	}
}
