/*
 * Builds the data behind an indexed area-code list: hot entries come first, followed by the full
 * list, and each row belongs to a section keyed by the first letter of its name. The constructor
 * calls initAreaCodes once to build the combined list and three lookups: the sorted section
 * labels, the first row of each section, and a map from those first rows to header titles. The
 * SectionIndexer methods convert between section indices and row positions using these arrays.
 * getView passes each row its header title, or null for rows that do not start a section.
 */
package com.xiaomi.passport.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.xiaomi.passport.R;
import com.xiaomi.passport.utils.AreaCodeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class AreaCodePickerAdapter extends BaseAdapter implements SectionIndexer {

	private Context context;
	private List<AreaCodeUtils.AreaCode> areaCodes;
	
	private Map<Integer, String> sectionTitles;
	private int[] sectionPositions;
	private String[] sections;
	
	public AreaCodePickerAdapter( Context context, Bundle savedInstanceState ) {
		this.context = context;
		initAreaCodes();
	}
	
	private void initAreaCodes() {
		List<AreaCodeUtils.AreaCode> hotAreaCodes = AreaCodeUtils.getHotAreaCodes();
		List<AreaCodeUtils.AreaCode> allAreaCodes = AreaCodeUtils.getAllAreaCodes();

		areaCodes = new ArrayList<AreaCodeUtils.AreaCode>( hotAreaCodes );
		areaCodes.addAll( allAreaCodes );
		
		SortedSet<String> sectionSet = new TreeSet<String>();
		// Runs parallel to areaCodes, holding one label per row, so a row's index here equals its
		// list position.
		List<String> sectionLetters = new ArrayList<String>();

		// hot entries share the "!" section, which sorts before the letters
		for( int i = 0; i < hotAreaCodes.size(); i++ ) {
			sectionLetters.add( "!" );
			sectionSet.add( "!" );
		}
		
		for( AreaCodeUtils.AreaCode areaCode : allAreaCodes ) {
			String sectionLetter = areaCode.name.substring( 0, 1 ).toUpperCase();
			sectionLetters.add( sectionLetter );
			sectionSet.add( sectionLetter );
		}

		// The TreeSet removes duplicates and sorts the labels, and "!" sorts before any uppercase
		// letter.
		sections = sectionSet.toArray( new String[]{} );

		sectionPositions = new int[ sections.length ];
		sectionTitles = new HashMap<Integer, String>();
		
		sectionPositions[ 0 ] = 0;
		// Row 0 is titled with the localized hot-section string instead of a letter.
		sectionTitles.put( 0, context.getString( R.string.passport_area_code_hot ) );
		
		for( int i = 1; i < sections.length; i++ ) {
			// indexOf returns the first row that carries the letter. For example, two hot rows
			// followed by Albania and Brazil give sections [!, A, B] and positions [0, 2, 3].
			sectionPositions[ i ] = sectionLetters.indexOf( sections[ i ] );
			sectionTitles.put( sectionPositions[ i ], sections[ i ] );
		}
	}

	public String getSectionName( int position ) {
		// Hot rows also report the first letter of their own name here, not "!".
		return areaCodes.get( position ).name.substring( 0, 1 ).toUpperCase();
	}
	
	public AreaCodeUtils.AreaCode getAreaCodeItem( int position ) {
		return areaCodes.get( position );
	}
	
	@Override 
	public int getCount() {
		return areaCodes.size();
	}

	@Override 
	public Object getItem( int position ) {
		return getAreaCodeItem( position );
	}

	@Override 
	public long getItemId( int position ) {
		return position;
	}
	
	@Override 
	public int getPositionForSection( int section ) {
		return sectionPositions[ section ];
	}

	@Override 
	public int getSectionForPosition( int position ) {
		// Counts the section starts at or before the position, which relies on sectionPositions
		// ascending. With positions [0, 2, 3], position 2 yields 1.
		int sectionIndex = 0;
		for( int i = 1; i < sectionPositions.length; i++ ) {
			if( sectionPositions[ i ] <= position ) {
				sectionIndex++;
			}
			else{
				break;
			}
		}
		return sectionIndex;
	}

	@Override 
	public Object[] getSections() {
		return sections;
	}
	
	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		AreaCodePickerListItem itemView = ( AreaCodePickerListItem ) convertView;
		if( itemView == null ) {
			itemView = ( AreaCodePickerListItem ) ( ( LayoutInflater ) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE ) ).inflate( R.layout.passport_area_code_list_item, null );
		}

		itemView.bind( getAreaCodeItem( position ), sectionTitles.get( position ) );
		return itemView;
	}
	
}
