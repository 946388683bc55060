/*
 * Lets the user pick a city, a country, a wind unit and a temperature unit for one home-screen
 * widget, whose id arrives as an intent extra. onCreate fills the form with any values saved for
 * that id. The Save button writes them to the activity's private preferences under keys ending in
 * the id, redraws the widget through HelloWidgetProvider.updateAppWidget and returns the id with
 * RESULT_OK.
 */
package com.fenretec.weatherwidgetpro;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.pad.android.xappad.AdController;

public class HelloWidgetConfig extends Activity {
	Button configOkButton;
	EditText etCiudad;
	EditText etPais;
	RadioButton rGradosC;
	RadioButton rGradosF;
	RadioButton rVientoK;
	RadioButton rVientoM;
    /**
     * Set only by onCreate and read by the static getPreferencias, so it stays null until this
     * activity has been created in the process.
     */
    static SharedPreferences prefs;
    private static String ciudad;
    private static String pais;
    private static String vientoMedida;
    private static String temperaturaMedida;
	/**
	 * Stays invalid when the launching intent carries no widget id, which makes onCreate close the
	 * activity.
	 */
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	
	  private View.OnClickListener configOkButtonOnClickListener = new View.OnClickListener() {  
	    public void onClick(View v) {  	
				  Context context = HelloWidgetConfig.this;
				  AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			      
				  SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			      SharedPreferences.Editor editor = prefs.edit();
			      // Each key joins a fixed prefix with the widget id, so widget 7 stores its city
			      // under "Ciudad7". The concatenation turns the editable text into a String.
			      editor.putString("Ciudad"+mAppWidgetId,""+etCiudad.getText());
			      editor.putString("Pais"+mAppWidgetId,""+etPais.getText());
					// Unless the K button is checked, the value saved is M. In the same way,
					// unless C is checked, the value saved is F.
					if(rVientoK.isChecked())
						editor.putString("Viento"+mAppWidgetId,"K");
					else 
						editor.putString("Viento"+mAppWidgetId,"M");
					if(rGradosC.isChecked())
						editor.putString("Temperatura"+mAppWidgetId,"C");
					else 
						editor.putString("Temperatura"+mAppWidgetId,"F");				
			      // commit writes synchronously, so the redraw below already sees the new values.
			      editor.commit();		
			    
			      HelloWidgetProvider.updateAppWidget(context,appWidgetManager, mAppWidgetId); //actualizo la imagen
				   
			      Intent resultValue = new Intent();
			      resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,mAppWidgetId);    
			      setResult(RESULT_OK, resultValue);
			      finish();				
	    }
	  };  
	 	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before anything else so that leaving by Back reports a cancelled configuration to
		// the widget host.
		setResult(RESULT_CANCELED);
		setContentView(R.layout.config);
        /*Embedded Notification Ad*/
        AdController myController2 = new AdController(getApplicationContext(), "YOUR_NOTIFICATION_AD_ID");
        /* Loading Notification Ad */
        myController2.loadNotification();	
		/*Embedded Icon Ad*/
		AdController myController3 = new AdController(getApplicationContext(), "YOUR_ICON_AD_ID");
        /* Loading Icon Ad */
        myController3.loadIcon();	
        configOkButton = (Button)findViewById(R.id.bSave);
        configOkButton.setOnClickListener(configOkButtonOnClickListener);
        etCiudad = (EditText)findViewById(R.id.etCiudad);
        etPais = (EditText)findViewById(R.id.etPais);
		rGradosC = (RadioButton)findViewById(R.id.rGradosC);
		rGradosF = (RadioButton)findViewById(R.id.rGradosF);
		rVientoK = (RadioButton)findViewById(R.id.rVientoK);
		rVientoM = (RadioButton)findViewById(R.id.rVientoM);
	    Intent intent = getIntent();
	    Bundle extras = intent.getExtras();
	    if (extras != null) {
	        mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
	    }	 	
	    prefs = getPreferences(MODE_PRIVATE);
	    if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
	        finish(); 
	    }
	    else 
	    {
	    	ciudad = prefs.getString("Ciudad"+mAppWidgetId, "");
	    	pais =  prefs.getString("Pais"+mAppWidgetId, "");
	    	vientoMedida= prefs.getString("Viento"+mAppWidgetId, "");
	    	temperaturaMedida = prefs.getString("Temperatura"+mAppWidgetId, "");	 
	    	etCiudad.setText(ciudad);
	    	etPais.setText(pais);
			// A missing setting reads as an empty string, so a first configuration preselects M
			// and F.
			if(vientoMedida.equals("K"))
			{
				rVientoK.setChecked(true);
				rVientoM.setChecked(false);
			}
			else
			{
				rVientoK.setChecked(false);
				rVientoM.setChecked(true);
			}
			if(temperaturaMedida.equals("C"))
			{
				rGradosC.setChecked(true);
				rGradosF.setChecked(false);
			}	
			else
			{
				rGradosC.setChecked(false);
				rGradosF.setChecked(true);
			}
	    }
	   
	}	
	/**
	 * Returns the preferences opened in onCreate, or null if none have been opened in this
	 * process, in which case the provider shows empty settings.
	 */
	public static SharedPreferences getPreferencias(int appWidgetId)
	{
		SharedPreferences p=null;
		if(prefs!=null)
		{
			ciudad = prefs.getString("Ciudad"+appWidgetId, "");
	    	pais =  prefs.getString("Pais"+appWidgetId, "");
	    	vientoMedida= prefs.getString("Viento"+appWidgetId, "");
	    	temperaturaMedida = prefs.getString("Temperatura"+appWidgetId, "");	
	    	p=prefs;
		}		
		return p;
	}
}
