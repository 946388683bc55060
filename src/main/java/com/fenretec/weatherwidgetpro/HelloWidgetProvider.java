package com.fenretec.weatherwidgetpro;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * All state is static and shared by every widget. Each updateAppWidget call overwrites it for the
 * widget being drawn.
 */
public class HelloWidgetProvider extends AppWidgetProvider {
	static int fuente;
    private static SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy  hh:mm:ss a");
    static String strWidgetText = "";
	
    /**
     * Indexed by Calendar fields: MONTH runs 0 to 11 and DAY_OF_WEEK runs 1 (Sunday) to 7, hence
     * the -1 at each use.
     */
    private static String[] meses={"January","February","March","April","May","June","July","August","September","October","November","December"};
    private static String[] dias={"Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};    
    private static String[] diasCortos={"Sun","Mon","Tue","Wed","Thu","Fri","Sat"};    
    private static Pronostico pronostico;
    private static String ciudad;
    private static String pais;
    private static String medidaGrados;
    private static String medidaViento;
    private static Calendar c1;
    private static Calendar c2;
	//ULTIMAS LEIDAS
	private static String temp = "";
	private static String descripcion = "";
	private static String temp1 = "";
	private static String temp2 = "";
	private static String temp3 = "";
	private static String temp4 = "";
	private static String viento = "";
	private static String fecha = "";
	private static String fecha1 = "";
	private static String fecha2 = "";
	private static String fecha3 = "";
	private static String fecha4 = "";
	private static String humedad = "";
	// Place and unit that the last read values belong to.
	private static String leidasDe = "";
    
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {//widget eliminado
	}

	@Override
	public void onDisabled(Context context) {//cuando elimino el ultimo widget
	}
	
	@Override
	public void onEnabled(Context context) {//widget activado
	}
		  
	@Override
	  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
	    super.onUpdate(context, appWidgetManager, appWidgetIds);
	    final int N = appWidgetIds.length;
	    for (int i=0; i<N; i++) {
	      int appWidgetId = appWidgetIds[i];
	      updateAppWidget(context, appWidgetManager, appWidgetId);	      
	    }
	  }
	public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager,int appWidgetId) {
	    String currentTime = formatter.format(new Date());			
	   	strWidgetText = currentTime;
        // Reset per call so that a null preferences object yields empty settings rather than the
        // previous widget's. Empty units fall through to M and F.
        ciudad="";
        pais="";
        medidaGrados="";
        medidaViento="";    	
        // Null until the configuration activity has run in this process; in that case the widget
        // is drawn with an empty city.
        SharedPreferences p = HelloWidgetConfig.getPreferencias(appWidgetId);
        if(p!=null)
        {
        	ciudad =  p.getString("Ciudad"+appWidgetId, "");
        	pais =  p.getString("Pais"+appWidgetId, "");
        	medidaGrados= p.getString("Temperatura"+appWidgetId, "");
        	medidaViento = p.getString("Viento"+appWidgetId, "");
        }		    

        Intent clickIntent = new Intent(context, HelloWidgetConfig.class);
        clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId) ;
        // Using the widget id as the request code keeps one PendingIntent per widget. Intents that
        // differ only in extras would otherwise match, and FLAG_UPDATE_CURRENT would overwrite one
        // shared extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // c1 must be set before codeToIcon runs, since codeToIcon reads the hour from it.
        c1=Calendar.getInstance(); 	
		fecha = dias[c1.get(c1.DAY_OF_WEEK)-1] + " " + meses[c1.get(c1.MONTH)] + " " + c1.get(c1.DATE) + ", " + c1.get(c1.YEAR);
        // Runs after the settings are read, since it uses ciudad, pais and the units. If the read
        // fails, the text fields keep the values of the last successful read only when it was for
        // the same place and unit; otherwise they are emptied.
        leerDatos();
    	RemoteViews widgetView = new RemoteViews(context.getPackageName(), R.layout.hellowidget_layout);
    	widgetView.setTextViewText(R.id.ciudad,ciudad + " " + pais);
    	// The wind text is taken straight from pronostico here, not from the viento field.
    	if(medidaViento.equals("K"))
    		widgetView.setTextViewText(R.id.descripcion,descripcion + " - Wind: "+pronostico.getVientoVelocidadK());
    	else
    		widgetView.setTextViewText(R.id.descripcion,descripcion + " - Wind: "+pronostico.getVientoVelocidadM());
    	widgetView.setTextViewText(R.id.temperatura, temp);
		// true picks the day or night variant by the current hour. The forecast icons below pass
		// false and always get the day variant.
		widgetView.setInt(R.id.layoutIcono, "setBackgroundResource", codeToIcon(pronostico.getWC(),true)) ;
		widgetView.setInt(R.id.layout, "setBackgroundResource", codeToBackground(pronostico.getWC())) ;
		//PRONOSTICO				
    	widgetView.setTextViewText(R.id.dia1, fecha1);			
    	widgetView.setTextViewText(R.id.dia2, fecha2);			
    	widgetView.setTextViewText(R.id.dia3, fecha3);			
    	widgetView.setTextViewText(R.id.dia4, fecha4);			
    	widgetView.setTextViewText(R.id.temperaturadia1, temp1);			
    	widgetView.setTextViewText(R.id.temperaturadia2, temp2);			
    	widgetView.setTextViewText(R.id.temperaturadia3, temp3);			
    	widgetView.setTextViewText(R.id.temperaturadia4, temp4);	
    	widgetView.setImageViewResource(R.id.iconodia1,codeToIcon(pronostico.getWC1(),false));
    	widgetView.setImageViewResource(R.id.iconodia2,codeToIcon(pronostico.getWC2(),false));
    	widgetView.setImageViewResource(R.id.iconodia3,codeToIcon(pronostico.getWC3(),false));
    	widgetView.setImageViewResource(R.id.iconodia4,codeToIcon(pronostico.getWC4(),false));

    	// Tapping anywhere on the widget reopens the configuration for this widget id.
    	widgetView.setOnClickPendingIntent(R.id.layout, pendingIntent);
    	appWidgetManager.updateAppWidget(appWidgetId, widgetView);
	}
	private static void leerDatos()
	{		
        pronostico=new Pronostico(ciudad,pais);
        // Fields are updated only on a successful read. pronostico itself is replaced either way,
        // so icons and wind always come from the new object.
        String lugar = ciudad + "," + pais + "," + medidaGrados;
        if(pronostico.getLeidoOk()==true)
        {
			leidasDe = lugar;
			humedad = pronostico.getHumedad();
			descripcion = pronostico.getDescripcion();			
			// Any unit other than "C", including the empty default, selects Fahrenheit.
			if(medidaGrados.equals("C"))
			{
				temp = pronostico.getTemperatura();
				temp1 = pronostico.getTemp1();
				temp2 = pronostico.getTemp2();
				temp3 = pronostico.getTemp3();
				temp4 = pronostico.getTemp4();
			}
			else
			{
				temp = pronostico.getTemperaturaF();
				temp1 = pronostico.getTemp1F();
				temp2 = pronostico.getTemp2F();
				temp3 = pronostico.getTemp3F();
				temp4 = pronostico.getTemp4F();				
			}			
			
	       	if(medidaViento.equals("K"))
	       		viento = "Wind: "+pronostico.getVientoVelocidadK();
	       	else
	       		viento = "Wind: "+pronostico.getVientoVelocidadM();
	       	// Calendar.add rolls over month and year ends. Example: if today is Saturday, the four
	       	// fields become Sun, Mon, Tue, Wed.
	       	c2=Calendar.getInstance(); 	
				c2.add(c2.DATE,1);
              	fecha1 = diasCortos[c2.get(c2.DAY_OF_WEEK)-1];
		    	c2.add(c2.DATE,1);
              	fecha2 = diasCortos[c2.get(c2.DAY_OF_WEEK)-1];
		    	c2.add(c2.DATE,1);
              	fecha3 = diasCortos[c2.get(c2.DAY_OF_WEEK)-1];
		    	c2.add(c2.DATE,1);
              	fecha4 = diasCortos[c2.get(c2.DAY_OF_WEEK)-1];
	
        }
        else if(!lugar.equals(leidasDe))
        {
			// The last read values belong to another widget or unit: show none of them.
			humedad = "";
			descripcion = "";
			temp = "";
			temp1 = "";
			temp2 = "";
			temp3 = "";
			temp4 = "";
			viento = "";
			fecha1 = "";
			fecha2 = "";
			fecha3 = "";
			fecha4 = "";
        }		
	}
	/**
	 * Maps a condition code to an icon. With d true, hours 7 to 19 count as day, so 6:xx and 20:xx
	 * get night icons. c1 must be set by updateAppWidget first; before that, reading hora throws
	 * NullPointerException. Unlisted codes give sindatos.
	 */
	public static int codeToIcon(int code, boolean d)
	{					
		int hora = c1.get(c1.HOUR_OF_DAY);			
			switch(code)
			{
				case 113: //soleado				
					if(d)
					{						
						if(hora<20 && hora>6)
							return R.drawable.despejadodia;
						else
							return R.drawable.despejadonoche;
					}
					else
						return R.drawable.despejadodia;
				case 116: //parcialmnte noblado			
					if(d)
					{						
						if(hora<20 && hora>6)
							return R.drawable.nubladodia;
						else
							return R.drawable.nubladonoche;
						}
					else
					{
						return R.drawable.nubladodia;
					}
				case 119: //nublado 
				    return R.drawable.nublado;
				case 122: //cubierto 
					return R.drawable.nublado;
				case 143: //niebla
					if(d)
					{
						if(hora<20 && hora>6)
							return R.drawable.neblinadia;
						else
							return R.drawable.neblinanoche;
					}
					else
						return R.drawable.neblinadia;
				case 176: // Lluvias aisladas cercanas
					if(d)
					{
						if(hora<20 && hora>6)
							return R.drawable.lluviadia;
						else
							return R.drawable.lluvianoche;
					}
					else
						return R.drawable.lluviadia;
				case 179: // Posibilidad de granizo
					if(d)
					{
						if(hora<20 && hora>6)
							return R.drawable.chaparronesdia;
						else
							return R.drawable.chaparronesnoche;						
					}
					else
						return R.drawable.chaparronesdia;
				case 182: // Posibilidad aguanieve
				case 185: // Posibilidad de aguacallejuela
				case 227: // nevada suave con fuerte viento
				case 230: // nevada con fuerte viento
				case 311: // Posibilidad de Lluvia congelada
				case 314: // Posibilidad de lluvia congelada
				case 317: // Posibilidad de aguanitra
				case 320: // Aguanieve moderada o fuerte
				case 329: // Nevada gradual moderada cercana
				case 332: // Nevadas moderadas entre el area
				case 338: // a fuerte nevada
				case 350: // Granizo
					return R.drawable.granizo;
				case 200: // Tormentas locales
				case 386: // Posibilidad de tormentas lluviosas
				case 392: // Posibilidad de tormentas de nieve
					if(d)
					{
						if(hora<20 && hora>6)
							return R.drawable.tormentasdia;
						else
							return R.drawable.tormentasnoche;						
					}
					else
						return R.drawable.tormentasdia;
				case 248: // Condiciones de Niebla
					return R.drawable.niebla;
				case 260: // Condiciones aisladas de Niebla
					if(d)
					{						
						if(hora<20 && hora>6)
							return R.drawable.despejadodia;
						else
							return R.drawable.despejadonoche;						
					}
					else
						return R.drawable.despejadodia;
				case 263: // Pequenios Chubascos irregulares
				case 299: // Lluvia gradual intervalo moderado
				case 305: // Lluvia intervalo moderado a veces fuerte
				case 323: // Nevadas aisladas moderadas
				case 326: // Nevadas aisladas ligeras
				case 335: // Nevadas irregulares moderadas
				case 362: // Ligeros aguanieve irregulares
				case 365: // Aguanieve moderadas irregulares
				case 368: // Pequenios intervalos de nevadas
				case 371: // Nevadas moderadas irregulares
				case 399: // Nevada irregular cercana con tormenta
					if(d) 
					{
						if(hora<20 && hora>6)
							return R.drawable.chaparronesdia;
						else
							return R.drawable.chaparronesnoche;						
					}
					else
						return R.drawable.chaparronesdia;
				case 266: // ligera lluvia
					return R.drawable.nublado;
					
				case 281: // Lluvia congelada
				case 284: // moderada o fuerte
				case 293: // Lluvia suave
				case 302: // Lluvia intervalo moderado
				case 308: // fuerte lluvias
				case 359: // Lluvia muy fuerte tipo diluvio
					if(d)
					{
						if(hora<20 && hora>6)
							return R.drawable.lluviadia;
						else
							return R.drawable.lluvianoche;
					}
					else
						return R.drawable.lluviadia;
				case 296: // lluvia ligera
				case 353: // Lluvias ligeras
				case 356: //moderadas
					if(d)
					{
						if(hora<20 && hora>6)
							return R.drawable.lluviadia;
						else
							return R.drawable.lluvianoche;
					}
					else
						return R.drawable.lluviadia;
				case 374: //ligeros granices cercanos
				case 377: // moderados granizos cercanos
					return R.drawable.nievelluvia;
				case 389: // condiciones aisladas con tormenta
					return R.drawable.tormentas;
				default:
					return R.drawable.sindatos;
			}
	}
	/**
	 * Maps a condition code to a background. Unlike codeToIcon it ignores the time of day.
	 * Unlisted codes give the default background.
	 */
	public static int codeToBackground(int code)
	{			
		switch (code)
		{
		case 113: //soleado				
			return R.drawable.bksoleado;
		case 116: //parcialmnte nublado			
			return R.drawable.bknublado;
		case 119: //nublado 
		    return R.drawable.bknublado;
		case 122: //cubierto 
			return R.drawable.bknublado;
		case 143: //niebla
			return R.drawable.bknublado;
		case 176: // Lluvias aisladas cercanas
			return R.drawable.bklluvia;
		case 179: // Posibilidad de granizo
			return R.drawable.bklluvia;
		
		case 182: // Posibilidad aguanieve
		case 185: // Posibilidad de aguacallejuela
		case 227: // nevada suave con fuerte viento
		case 230: // nevada con fuerte viento
		case 311: // Posibilidad de Lluvia congelada
		case 314: // Posibilidad de lluvia congelada
		case 317: // Posibilidad de aguanitra
		case 320: // Aguanieve moderada o fuerte
		case 329: // Nevada gradual moderada cercana
		case 332: // Nevadas moderadas entre el area
		case 338: // a fuerte nevada
		case 350: // Granizo
			return R.drawable.bklluvia;
			
		case 200: // Tormentas locales
		case 386: // Posibilidad de tormentas lluviosas
		case 392: // Posibilidad de tormentas de nieve
			return R.drawable.bktormenta;
			
		case 248: // Condiciones de Niebla
			return R.drawable.bknublado;
		case 260: // Condiciones aisladas de Niebla
			return R.drawable.bksoleado;
			
		case 263: // Pequenios Chubascos irregulares
		case 299: // Lluvia gradual intervalo moderado
		case 305: // Lluvia intervalo moderado a veces fuerte
		case 323: // Nevadas aisladas moderadas
		case 326: // Nevadas aisladas ligeras
		case 335: // Nevadas irregulares moderadas
		case 362: // Ligeros aguanieve irregulares
		case 365: // Aguanieve moderadas irregulares
		case 368: // Pequenios intervalos de nevadas
		case 371: // Nevadas moderadas irregulares
		case 399: // Nevada irregular cercana con tormenta
			return R.drawable.bklluvia;
		case 266: // ligera lluvia
			return R.drawable.bknublado;
			
		case 281: // Lluvia congelada
		case 284: // moderada o fuerte
		case 293: // Lluvia suave
		case 302: // Lluvia intervalo moderado
		case 308: // fuerte lluvias
		case 359: // Lluvia muy fuerte tipo diluvio
			return R.drawable.bklluvia;
			
		case 374: //ligeros granices cercanos
		case 377: // moderados granizos cercanos
			return R.drawable.bknieve;
			
		case 389: // condiciones aisladas con tormenta
			return R.drawable.bktormenta;
			default:
				return R.drawable.background;
		}	
	}
}
