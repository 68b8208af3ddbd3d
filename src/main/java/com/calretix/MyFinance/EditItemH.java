/*
 * Builds, as one string, the whole editing page that EditItem writes into its WebView: head and
 * styles, the script that holds and renders item rows, and a body with Save, Cancel and add
 * buttons. Edited rows go back through window.android calls. Deleting a stored row goes through
 * the app's confirmation dialog, while an unsaved new row is removed directly. Localized labels
 * come from EditItem.mThis, so getH needs an EditItem to have been created first.
 */
package com.calretix.MyFinance;

public class EditItemH {

    public static String getH(){
    	
		String s ="";
		// leading blank padding written before the markup
		String padding ="                                            " + "                                            ";
    	// The page text starts with 1000 copies of the padding before <html>.
    	for(int i=0 ; i < 1000 ; i++)
    	{
    		s += padding;
    	}
		
		s +="<html>";
    	s +="    	<head>";
    	s +="    	<meta http-equiv='Content-Type' content='text/html; charset=utf-8'>";
    	s +="    	<meta name='viewport' content='user-scalable=no, initial-scale=1.0, maximum-scale=1, minimum-scale=1, width=device-width'>";
    	s +="    	<meta name='apple-mobile-web-app-capable' content='yes'>";
    	s +="    	<meta name='apple-mobile-web-app-status-bar-style' content='black'>";
		s +="		<link rel='stylesheet' type='text/css' href='css.css'>";
    	s +="    	<title></title>";
    	s +="		<style>"+CSS.getH()+"</style>";
    	s +="    	  </HEAD>";
    	s +="<script>";
    	
    	// Parallel arrays filled by addArrayItem; the same index across them describes one stored
    	// item.
    	s +="var arrItemId = new Array();";
    	s +="var arrItemNm = new Array();";
    	s +="var arrItemType = new Array();";
    	s +="var arrItemSeq = new Array();";
    	
    	s +="function spanItem(v) { ";
    	s +="	document.getElementById('spanItem').innerText =v;";
    	s +="}";    	
    	s +="function addArrayItem(sid,seq ,nm){";
    	s +="var i = arrItemId.length; ";
    	s +="arrItemId[i]= sid;";
    	s +="arrItemSeq[i]= seq;";
    	s +="arrItemNm[i]= nm;";
    	s +="}";    	
    	s +="function initList()";
    	s +="{";
    	s +="	str ='';";
    	s +="	for(var i=0; i < arrItemId.length ; i++)";
    	s +="	{";
    	s +="		str+='<div style=width:100% >';";
    	// The Java \\\" becomes \" here, and inside EditItem's document.write string that becomes
    	// a plain double quote around the value in the written page.
    	s +="		str+='			<div style=float:left;width:15%;text-align:center >" +
    			"<input type=hidden id=itemId value=\\\"'+arrItemId[i]+'\\\" >" +
    			"<input type=number id=itemSeq value=\\\"'+arrItemSeq[i]+'\\\" " +
    			"style=width:95%;text-align:center></div>';";
    	s +="		str+='			<div style=float:left;width:70%;text-align:center >" +
    			"<input type=text id=itemNm value=\\\"'+arrItemNm[i]+'\\\" " +
    			"style=width:95%;text-align:left></div>';";
    	s +="		str+='			<div style=float:left;width:15%;color:;text-align:center>" +
    			"<input type=button class=myButton2 " +
    			"value="+EditItem.mThis.getResources().getString(R.string.ssDel)+" " +
    			"onclick=anDelItem('+arrItemId[i]+') id=btn_'+arrItemId[i]+' ></div> ';";
    	s +="		str+='	<hr width=100%>';";
    	s +="		str+='		</div>';";
    	s +="	}";
    	s +="	divList.innerHTML = str;";
    	s +="}";    	
    	s +="function addList()";
    	s +="{	";
    	// Example: sequences 1, 3 and 2 give the new row 3+1 = 4; with no rows the maximum stays 0
    	// and the new row gets 1.
    	s +="	maxSeq= parseInt(getMaxSeq()) +1;";
    	s +="	str ='';";
    	s +="	str+='<div style=width:100% >';";
    	s +="	str+='			<div style=float:left;width:15%;text-align:center >" +
    			"<input type=hidden id=itemId  >" +
    			"<input type=number id=itemSeq  " +
    			"style=width:95%;text-align:center value='+maxSeq+'></div>';";
    	s +="	str+='			<div style=float:left;width:70%;text-align:center >" +
    			"<input type=text id=itemNm  " +
    			"style=width:95%;text-align:left></div>';";
    	s +="	str+='			<div style=float:left;width:15%;color:;text-align:center>" +
    			"<input type=button class=myButton2 " +
    			"value="+EditItem.mThis.getResources().getString(R.string.ssDel)+" " +
    			"onclick=addDel(this)></div> ';";
    	s +="	str+='	<hr width=100%>';";
    	s +="	str+='		</div>';";
    	
    	s +="  var addDiv = document.createElement('div'); ";
    	// The container id includes maxSeq, which repeats once an added row is deleted, so the row
    	// is written into the container just made rather than looked up by its id.
    	s +="  addDiv.id = 'addDiv'+maxSeq ;";
    	s +="  divList.appendChild(addDiv);";
    	
    	s +="  addDiv.innerHTML = str; ";
    	
    	s +="}";
    	s +="function getMaxSeq()";
    	s +="{";
    	s +="	var maxSeq =0;";
    	// The hidden itemSeq in the body is in this list too; its empty value parses to NaN, and
    	// any comparison with NaN is false, so it never changes the maximum.
    	s +="	for(var i=0; i < document.all.itemSeq.length;i++)";
    	s +="	{";
    	s +="		if(parseInt(document.all.itemSeq[i].value ) > parseInt(maxSeq) ) maxSeq = parseInt( document.all.itemSeq[i].value); ";
    	s +="	}";
    	s +="	return maxSeq;";
    	s +="}";
    	s +="function anSave()";
    	s +="{";

    	// Index 0 is the hidden input at the top of the body, which comes first in document order,
    	// so rows start at 1. The itemId, itemSeq and itemNm lists line up only because each row
    	// has exactly one of each input.
    	s +="	for(var i=1; i < document.all.itemId.length ; i++)";
    	s +="	{	";
    	// Every name is checked before any row is sent, so one empty name means nothing is saved.
    	s +="		if(document.all.itemNm[i].value =='')";
    	s +="		{";
    	s +="			window.android.anAlert('"+EditItem.mThis.getResources().getString(R.string.sNmInput)+"');";
    	s +="			document.all.itemNm[i].focus();";
    	s +="			return;";
    	s +="		}";
    	s +="	}	";
    	s +="	for(var i=1; i < document.all.itemId.length ; i++)";
    	s +="	{	";
    	s +="		window.android.anSaveItem(document.all.itemId[i].value  , document.all.itemSeq[i].value , document.all.itemNm[i].value );";
    	s +="	}	";
    	// Sent after all anSaveItem calls, so the notice and the close are queued behind the
    	// saves.
    	s +="			window.android.anAlert('"+EditItem.mThis.getResources().getString(R.string.sSaved)+"');";
    	s +="			window.android.anCancel();;";
    	s +="}";   
    	
    	s +="function anDelItem(iId)";
    	s +="{	";
    	s +="	window.android.anDelItem(iId);";
    	s +="}";    	
    	s +="function addDel(obj)";
    	s +="{";
    	// From a button, the first parent is its cell div and the second is the row div, which is
    	// removed together with its hr.
    	s +="	var target = obj.parentNode.parentNode; ";
    	s +="	target.parentNode.removeChild(target); ";
    	s +="}";        	
    	s +="";
    	s +="";
    	s +="";

    	s +="function anCancel()";
    	s +="{";
    	s +="	window.android.anCancel();";
    	s +="}";    	
    	s +="";
    	s +="</script>";
    	s +="    	";
    	    	
    	s +="<BODY   topmargin=0  >";
    	// These hidden inputs are the index 0 entries that anSave skips.
    	s +="<input type=hidden id=itemSeq>";
    	s +="<input type=hidden id=itemId>";
    	s +="<input type=hidden id=itemNm>";
    	s +="<input type=hidden id=itemType>";
    	s +="";
    	s +="<br>";
    	s +="<div width='93%'>";
    	s +="	<div width='100%' align=left style=color: >";
    	s +="	<span id=spanItem> </span> ["+EditItem.mThis.getResources().getString(R.string.ItemEdit)+"]  ";
    	s +="	</div>";
    	s +="	<div width='100%' align=right>";
    	s +="	<input type=button class=myButton value='"+EditItem.mThis.getResources().getString(R.string.sSave)+"' onclick=anSave()> ";
    	s +="<input type=button class=myButton  value='"+EditItem.mThis.getResources().getString(R.string.sCancel)+"' onclick=anCancel()>";
    	s +="	</div>";
    	s +="	<hr width=100%>";
    	s +="	";
    	

    	s +="	<div width='100%' align=center>";
    	s +="		";
    	s +="	</div>";
    	s +="";
    	s +="";
    	s +="		";
    	s +="	<div style=width:100%;align:center>";
    	s +="			<div style=float:left;width:15%;color:;text-align:center >"+EditItem.mThis.getResources().getString(R.string.sSeq)+"</div>";
    	s +="			<div style=float:left;width:70%;color:;text-align:center >"+EditItem.mThis.getResources().getString(R.string.sItemName)+"</div>";
    	s +="			<div style=float:left;width:15%;color:;text-align:center><input type=button class=myButton2 value='+' onclick=addList()></div> ";
    	s +="		</div>";
    	s +="	<hr width=100%>";
    	s +="";
    	s +="";
    	
    	s +="";
    	// initList replaces this container's content, and addList appends to it.
    	s +="	<div id=divList>";
    	s +="	</div>";
    	s +="";
    	s +="";
    	s +="	";
    	s +="</div>";
    	s +="";
    	s +="</BODY>";
    	s +="</html>";	
    	
        return s;
    }

}
