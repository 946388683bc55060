/*
 * Fetches current weather and a short forecast for a city and country from a CSV weather feed, and
 * keeps the values as display-ready strings and integer weather codes. The constructor stores the
 * place and runs leerDatos at once, so building an object blocks on network I/O. leerDatos fills
 * every field in a fixed record order. The getters return the last stored values, some with a unit
 * suffix added. The setters only change the query; a new read needs another call to leerDatos.
 */
package com.fenretec.weatherwidgetpro;

import com.csvreader.CsvReader;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

public class Pronostico {
	private String sCiudad;
	private String sPais;
	private String fecha1, fecha2, fecha3, fecha4;
	private String temp1F, temp2F, temp3F, temp4F, tempMaxF, tempMinF;
	private String temperaturaF;
	private String temperatura = "";
	private String vientoVelocidadK = "";
	private String vientoVelocidadM = "";
	private String humedad = "";
	private String tempMin = "";
	private String tempMax = "";
	private String descripcion = "";
	private String temp1 = "";
	private String temp2 = "";
	private String temp3 = "";
	private String temp4 = "";
	private Boolean leidoOk = false;
	/**
	 * Code 113 is the default until a read replaces it; the no-match branch also sets it back to
	 * 113.
	 */
	private Integer weatherCode = 113;
	private Integer weatherCode1 = 113;
	private Integer weatherCode2 = 113;
	private Integer weatherCode3 = 113;
	private Integer weatherCode4 = 113;
	
	
	public Pronostico(String ciudad, String pais){
		this.sCiudad = ciudad;
		this.sPais = pais;
		leerDatos();
		
	}
	

	/**
	 * Reads records by position: record 1 is checked for the no-match message, records 2 to 8 are
	 * skipped, record 9 holds current conditions, record 10 holds today's extremes and records 11
	 * to 14 hold the four forecast days. If any read or parse throws, the fields already assigned
	 * keep their new values, the rest keep their old ones, and leidoOk becomes false.
	 */
	public void leerDatos(){
		CsvReader reader = null;
		
		 try{
		        // Creo el objeto CsvReader
		        reader = new CsvReader( new InputStreamReader(new URL("http://free.worldweatheronline.com/feed/weather.ashx?q=" + 
		        		URLEncoder.encode(sCiudad) + "," + URLEncoder.encode(sPais) + "&format=csv&num_of_days=5&key=YOUR_API_KEY").openStream(), "UTF-8") );
		        reader.setDelimiter(',');
		    
		        reader.readRecord();
		        // When no place matches, every reading is cleared, the dates get a fixed string
		        // and sCiudad becomes "Error". A later leerDatos would then query "Error" unless
		        // setCiudad is called first.
		        if ("Unable to find any matching weather location to the query submitted!".equals(reader.get(0)) ){
		        	
		        	temperatura = "";
		        	temperaturaF = "";
		    		weatherCode = 113;
		    		descripcion = "Error";
		    		vientoVelocidadK = "";
		    		vientoVelocidadM = "";
		    		humedad = "";
		    		tempMax = "";
		    		tempMin = "";
		    		tempMaxF = "";
		    		tempMinF = "";
		    		//pronóstico
		    		temp1 = "";
		    		temp2 = "";
		    		temp3 = "";
		    		temp4 = "";
		    		temp1F = "";
		    		temp2F = "";
		    		temp3F = "";
		    		temp4F = "";
		    		fecha1 = "2012-01-01";
		    		fecha2 = "2012-01-01";
		    		fecha3 = "2012-01-01";
		    		fecha4 = "2012-01-01";
		    		weatherCode1 = 113;
		    		weatherCode2 = 113;
		    		weatherCode3 = 113;
		    		weatherCode4 = 113;
		    		sCiudad = "Error";
		        }else{
		        		        
		        // Salto las líneas de cabecera
		        for (int i=1;i<8;i++) reader.readRecord();
		        
		        
		        reader.readRecord();
		        
		        temperatura = reader.get(1);
				// Converts Celsius to Fahrenheit, so "20" becomes 20*9/5+32 = "68.0". Text that is
				// not a number throws NumberFormatException, which the catch turns into leidoOk =
				// false.
				temperaturaF = String.valueOf((Float.valueOf(temperatura) * 9.0f/5.0f) + 32.0f);
				weatherCode = Integer.valueOf(reader.get(2));
				descripcion = reader.get(4);
				vientoVelocidadM = reader.get(8)+ " at "+reader.get(5)+ " mph";
				vientoVelocidadK = reader.get(8)+ " at "+reader.get(6)+ " Km/h";
				humedad = reader.get(10);
				
				reader.readRecord();
				tempMax = reader.get(1);
				tempMaxF = reader.get(2);
				tempMin = reader.get(3);
				tempMinF = reader.get(4);
				//pronóstico
				
				reader.readRecord();
				// Each forecast day is shown as column 3, then column 1, as in "12° - 25°".
				// Columns 4 and 2 fill the Fahrenheit form the same way.
				temp1 = reader.get(3) + "° - " + reader.get(1) + "°";
				temp1F = reader.get(4) + "° - " + reader.get(2) + "°";
				fecha1 = reader.get(0);
				weatherCode1 = Integer.valueOf(reader.get(9));
				
				reader.readRecord();
				temp2 = reader.get(3) + "° - " + reader.get(1) + "°";
				temp2F = reader.get(4) + "° - " + reader.get(2) + "°";
				fecha2 = reader.get(0);
				weatherCode2 = Integer.valueOf(reader.get(9));
				
				reader.readRecord();
				temp3 = reader.get(3) + "° - " + reader.get(1) + "°";
				temp3F = reader.get(4) + "° - " + reader.get(2) + "°";
				fecha3 = reader.get(0);
				weatherCode3 = Integer.valueOf(reader.get(9));
				
				reader.readRecord();
				temp4 = reader.get(3) + "° - " + reader.get(1) + "°";
				temp4F = reader.get(4) + "° - " + reader.get(2) + "°";
				fecha4 = reader.get(0);
				weatherCode4 = Integer.valueOf(reader.get(9));
				
		        }
		        // This runs on the no-match branch too, so leidoOk is true even when the query
		        // found no place.
		        leidoOk = true;
					
	    }catch ( Exception e){
	    	leidoOk = false;
	        e.printStackTrace();
	    }finally{
	    	// Closes the reader on every path; when the URL could not be opened, reader is still
	    	// null.
	    	if (reader != null) reader.close();
	    }
		
		
	}


	public void setCiudad(String ciudad) {
		sCiudad = ciudad;
	}
	public void setPais(String pais) {
		sPais = pais;
	}

	public String getCiudad() {
		return sCiudad;
	}
	public String getPais() {
		return sPais;
	}
	
	public String getFecha1(){
		return fecha1;
	}
	public String getFecha2(){
		return fecha2;
	}
	public String getFecha3(){
		return fecha3;
	}
	public String getFecha4(){
		return fecha4;
	}
	
	public String getTemp1(){
		return temp1;
	}
	public String getTemp2(){
		return temp2;
	}
	public String getTemp3(){
		return temp3;
	}
	public String getTemp4(){
		return temp4;
	}
	public String getTemp1F(){
		return temp1F;
	}
	public String getTemp2F(){
		return temp2F;
	}
	public String getTemp3F(){
		return temp3F;
	}
	public String getTemp4F(){
		return temp4F;
	}
	
	public Integer getWC(){
		return weatherCode;
	}
	
	public Integer getWC1(){
		return weatherCode1;
	}
	
	public Integer getWC2(){
		return weatherCode2;
	}
	
	public Integer getWC3(){
		return weatherCode3;
	}
	
	public Integer getWC4(){
		return weatherCode4;
	}
	
	
	public String getDescripcion(){
		return descripcion;
	}
	public String getTemperatura(){
		// Adds the unit here, so the stored value stays plain. An empty reading gives just "°C".
		return temperatura+"°C";
	}
	public String getTemperaturaF(){
		return temperaturaF+"°F";
	}
	public String getVientoVelocidadK(){
		return vientoVelocidadK;
	}
	public String getVientoVelocidadM(){
		return vientoVelocidadM;
	}
	public String getHumedad(){
		return humedad;
	}
	public String getTempMin(){
		return tempMin+"°C";
	}
	public String getTempMax(){
		return tempMax+"°C";
	}
	
	public String getTempMinF(){
		return tempMinF+"°F";
	}
	public String getTempMaxF(){
		return tempMaxF+"°F";
	}
	
	public Boolean getLeidoOk(){
		return leidoOk;
	}
}
