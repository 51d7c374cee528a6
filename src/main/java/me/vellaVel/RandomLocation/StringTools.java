/*
 * Static helpers that turn text into values and back. They include lenient parsers that return 0
 * or false on bad input, splitters that build Integer or BlockData arrays from delimited strings,
 * a flat "key=value" round trip for ItemStack serialize maps, and a column layout that pads or
 * cuts pieces to a fixed width. No state is kept, so the methods can be called in any order.
 */
package me.vellaVel.RandomLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.inventory.ItemStack;

public class StringTools {

	public static String arrayToString(Object[] array, String separator) {
		String string = "";
		for (Object obj : array)
			string += separator + obj.toString();
		// Each element was written with the separator in front, so the first one is removed here:
		// ["a","b"] with ", " goes from ", a, b" to "a, b". replaceFirst reads the separator as a
		// regular expression.
		string = string.replaceFirst(separator, "");
		return string;
	}
	
	public static boolean getBoolean(String s){
		return s.equalsIgnoreCase("true");
	}
	
	/**
	 * Text that can't be parsed gives 0, the same as a real "0"; call isInt first when the two
	 * must be told apart.
	 */
	public static int getInteger(String s){
		try{
			return Integer.parseInt(s);
		}catch(NumberFormatException e){
			return 0;
		}
	}
	
	public static double getDouble(String s){
		try{
			return Double.parseDouble(s);
		}catch(NumberFormatException e){
			return 0;
		}
	}

	public static Integer[] getIntArray(String s, String split) {
		String[] raw = s.split(split);
		ArrayList<Integer> list = new ArrayList<Integer>();
		// Pieces that are not integers are dropped, so "1,x,3" split on "," gives [1, 3].
		for (String arg : raw)
			if (isInt(arg))
				list.add(getInteger(arg));
		return list.toArray(new Integer[list.size()]);
	}

	public static boolean isIntArray(String s, String split) {
		for (String arg : s.split(split))
			if (!isInt(arg))
				return false;
		return true;
	}

	public static BlockData[] getBlockDataArray(String s, String split) {
		ArrayList<BlockData> list = new ArrayList<BlockData>();
		for (String arg : s.split(split))
			list.add(new BlockData(arg));
		return list.toArray(new BlockData[list.size()]);
	}
	
	public static boolean isBoolean(String s) {
		return s.equalsIgnoreCase("false") || s.equalsIgnoreCase("true");
	}

	public static boolean isInt(String s) {
		try {
			Integer.parseInt(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static boolean isDouble(String s) {
		try {
			Double.parseDouble(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static boolean arrayContains(Object[] array, Object obj) {
		for (Object arg : array)
			if (arg.equals(obj))
				return true;
		return false;
	}

	public static String itemToString(ItemStack item) {
		String map = item.serialize().toString();
		// The map prints as "{type=STONE, amount=2}"; the leading brace is cut, the marker lets
		// only the final brace be removed, and spaces are then dropped, giving
		// "type=STONE,amount=2".
		map = (map.replaceFirst("\\{", "") + "§§§§§").replaceAll("}§§§§§", "");
		map = map.replaceAll(" ", "");
		return map;
	}

	public static ItemStack getItemStack(String s) {
		try {
			Map<String, Object> imap = new HashMap<String, Object>();
			for (String key : s.split(","))
				imap.put(key.split("=")[0], key.replaceFirst(key.split("=")[0] + "=", ""));
			// Values made only of digits become Integer, digits with one dot become Double, and
			// anything else stays a String; any exception while parsing or deserializing makes the
			// method return null.
			for (String key : imap.keySet())
				if (imap.get(key).toString().replaceAll("[0-9]", "").equals("")) {
					imap.put(key, Integer.parseInt(imap.get(key).toString()));
				} else if (imap.get(key).toString().replaceAll("[0-9]", "").equals(".")) {
					imap.put(key, Double.parseDouble(imap.get(key).toString()));
				} 
			return ItemStack.deserialize(imap);
		} catch (Exception e) {
		
		}return null;
	}

	public static String mergeStrings(int totalLength, int spaceLength, String splitter, String... args) {
		// Width left for each column after the gaps: totalLength 20, spaceLength 2 and three args
		// give (20 - 4) / 3 = 5.
		int subLength = ((totalLength) - (spaceLength * (args.length - 1))) / args.length;  
		int longest = 0;
		ArrayList<String[]> lists = new ArrayList<String[]>();
		for (String key : args) {
			String[] array = key.split(splitter);
			lists.add(array);
			int keyLength = array.length;
			if (keyLength > longest)
				longest = keyLength;
		}
		String space = "", keySpace = "";
		for (int i = 0; i < spaceLength; i++)
			space += " ";
		for (int i = 0; i < subLength; i++)
			keySpace += " ";
		String total = "";

		for (int i = 0; i < longest; i++) {
			total += "\n";
			for (int li = 0; li < lists.size(); li++) {
				String[] list = lists.get(li);
				// Only columns before the last get the gap after them. Longer cells keep subLength
				// - 1 characters plus a "§" mark, and shorter ones are padded with spaces.
				if (li != lists.size() - 1)
					if (list.length > i) {
						String key = list[i];
						if (key.length() > subLength)
							key = key.substring(0, subLength - 1) + "§";
						if (key.length() < subLength) {
							for (int num = key.length(); num < subLength; num++)
								key += " ";
						}
						total += key + space;
					} else {
						total += keySpace + space;
					}
				else {
					if (list.length > i) {
						String key = list[i];
						if (key.length() > subLength)
							key = key.substring(0, subLength - 1) + "§";
						if (key.length() < subLength) {
							for (int num = key.length(); num < subLength; num++)
								key += " ";
						}
						total += key;
					} else {
						total += keySpace + space;
					}
				}
			}
		}
		// Every row begins with a newline, so the first one is removed.
		return total.replaceFirst("\n", "");
	}

}
