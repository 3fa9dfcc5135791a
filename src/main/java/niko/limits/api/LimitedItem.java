/*
 * Holds one limit rule: a tech name, data values, material names, worlds and per-key limits.
 * Lombok @Data generates the accessors, equals, hashCode and toString.
 */
package niko.limits.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lombok.Data;

@Data
public class LimitedItem
{

	private String Tech;
	private List<Integer> Datas = new ArrayList<Integer>();
	private List<String> Materials = new ArrayList<String>();
	private List<String> Worlds = new ArrayList<String>();
	private HashMap<String,Integer> Limits = new HashMap<String,Integer>();
	
	public String getPermission()
	{
		// Uses only the first data value; an empty Datas list throws IndexOutOfBoundsException.
		return "nilimits.override."+Tech+":"+Datas.get(0);
	}
	public String dataString()
	{
		String s = "";
		// Puts ", " between values, e.g. [0, 3] gives "0, 3"; an empty list gives "".
		for(int i : Datas)
		{
			s = s+i;
			if(Datas.indexOf(i)+1<Datas.size())
			{
				s = s+", ";
			}
		}
		return s;
	}
	public String nameString()
	{
		String s ="";
		for(String str : Materials)
		{
			s = s+str;
			if(Materials.indexOf(str)+1<Materials.size())
			{
				s = s+", ";
			}
		}
		return s;
	}
}
