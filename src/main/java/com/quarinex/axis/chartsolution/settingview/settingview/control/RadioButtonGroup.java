/*
 * Keeps an ordered list of radio buttons and makes sure that a selection marks one match as chosen
 * and clears every other entry, remembering the matched position in selectedIndex. selectedIndex
 * is -1 until the first successful selection. The short methods at the end are alternate names
 * that delegate to the main ones.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import java.util.ArrayList;

public class RadioButtonGroup {
	ArrayList<AxRadioButton> radioButtons;
	int id = -1;
	int selectedIndex = -1;
	
	public RadioButtonGroup(){
		radioButtons = new ArrayList<AxRadioButton>();
	}
	
	/**
	 * Matches with equals. If the given button is not in the group, every button ends unchosen
	 * while selectedIndex keeps its old value. If the same button was added twice, the later index
	 * wins.
	 */
	public void selectButton(AxRadioButton selectButton){
		int buttonCount = radioButtons.size();
		
		for(int i = 0; i < buttonCount; i++){
			AxRadioButton button = radioButtons.get(i);
			
			if(button.equals(selectButton)){
				button.setChosen(true);
				selectedIndex = i;
			}
			else{
				button.setChosen(false);
			}
		}
	}
	
	public void setID(int nId){
		id = nId;
	}
	
	public int getID(){
		return id;
	}
	
	public void addRadioButton(AxRadioButton rBtn){
		radioButtons.add(rBtn);
	}
	
	/**
	 * An index outside 0..size-1 throws from ArrayList.get before any button changes.
	 */
	public void selectIndex(int index){
		AxRadioButton button = radioButtons.get(index);
		selectButton(button);
	}
	
	public AxRadioButton findButtonWithTitle(String title){
		for(AxRadioButton button:radioButtons){
			if(button.getTitleText().equals(title)) return button;
		}
		
		return null;
	}
	
	/**
	 * Reads the buttons' own chosen flags rather than selectedIndex, and returns the first chosen
	 * one or null.
	 */
	public AxRadioButton selectButton(){
		for(AxRadioButton button:radioButtons){
			if(button.getChosen()){
				return button;
			}
		}		
		return null;
	}
	
	public int selectedIndex(){
		return selectedIndex;
	}

	public void addButton(AxRadioButton rBtn){ addRadioButton(rBtn); }

	public void select(int index){ selectIndex(index); }

	public void setSelectedIndex(int index){ selectIndex(index); }

	public void setCheckedIndex(int index){ selectIndex(index); }

	public int getSelectedIndex(){ return selectedIndex(); }

	public int getCheckedIndex(){ return selectedIndex(); }

	public void check(AxRadioButton button){ selectButton(button); }

	public void setGroupId(int nId){ setID(nId); }

	public int getGroupId(){ return getID(); }

}
