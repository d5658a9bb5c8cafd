package com.lorsatia.core.framework;

import com.lorsatia.factory.ConfigLoader;
import com.lorsatia.core.DXPParameterDefinition;
import com.lorsatia.cores9api.DCPConfiguration;
import com.lorsatia.cores9api.PipelinedComparatorS9;
import com.lorsatia.framework.Pipeline;
import com.lorsatia.framework.PipelineRunner;
import com.lorsatia.framework.parameters.AbstractParameter;
import com.lorsatia.framework.parameters.BooleanParameter;
import com.lorsatia.framework.parameters.ParameterType;
import com.lorsatia.framework.parameters.StringParameter;
import com.lorsatia.xml.InputSourceUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.xml.sax.InputSource;

public class PipelineDefinition extends Pipeline {
	
	DCPConfiguration dcpConfig;
	
	/*
	 * Discovers pipelines from DCP resources listed on the class path and from DCP files in the pipeline directories.
	 */
	public static List<PipelineDefinition> discoverPipelines(){
		ConfigLoader config = new ConfigLoader();
		config.load();
		//map of all discovered pipelines
		TreeMap<String, PipelineDefinition> pipeMap = new TreeMap<String, PipelineDefinition>();
		
		//discover pipelines in the lorsatia jars
		String pipelinesJarResourceName;
		Set<String> pipelinesJarResourcesList = new TreeSet<>();
		pipelinesJarResourceName = decodedStrings[3];
	
		collectPipelineNames(pipelinesJarResourcesList, pipelinesJarResourceName, Thread.currentThread().getContextClassLoader());
		collectPipelineNames(pipelinesJarResourcesList, pipelinesJarResourceName, PipelineDefinition.class.getClassLoader());


		for (String pipesPropertyFileName : pipelinesJarResourcesList) { 
				InputSource p = null;
				
				InputStream contextClassLoaderInput  = null;
				try {
					contextClassLoaderInput =  	Thread.currentThread().getContextClassLoader().getResourceAsStream(pipesPropertyFileName);
					if(contextClassLoaderInput!=null) {
						p = new InputSource(contextClassLoaderInput);
						p.setSystemId(Thread.currentThread().getContextClassLoader().getResource(pipesPropertyFileName).toString());
					}
				}catch(Exception e) {
					System.out.println(decodedStrings[10]+pipesPropertyFileName+decodedStrings[1]+e);
				}
				InputStream innerClassLoaderInput = null;
				if(contextClassLoaderInput==null) {
						try {
							innerClassLoaderInput = 	PipelineDefinition.class.getResourceAsStream(""+pipesPropertyFileName);
							if(innerClassLoaderInput!=null) {
								p = new InputSource(innerClassLoaderInput);
								p.setSystemId(PipelineDefinition.class.getResource(""+pipesPropertyFileName).toString());
							}
						}catch(Exception e) {
							System.out.println(decodedStrings[8]+pipesPropertyFileName+decodedStrings[5]+e);

						}
					
				}
			    if(contextClassLoaderInput==null && innerClassLoaderInput==null){//try the system class loader instead
			    	InputStream jarSystemClassLoaderInput = null;
			    	try {
			    		jarSystemClassLoaderInput =  ClassLoader.getSystemResourceAsStream(pipesPropertyFileName);
			        	if((jarSystemClassLoaderInput!=null)) {
							p = new InputSource(jarSystemClassLoaderInput);
							p.setSystemId(ClassLoader.getSystemResource(pipesPropertyFileName).toString());
						 }
			        }catch(Exception e) {
						System.out.println(decodedStrings[10]+pipesPropertyFileName+decodedStrings[2]+e);

			        }
				}
				

				if(p!=null) {
					DCPConfiguration dcp = null;
					PipelineDefinition pipeDefn = null;
					String key;
					try {
						dcp = new DCPConfiguration(p,true);
						key = dcp.getId();
						pipeDefn = new PipelineDefinition(dcp);
						pipeMap.put(key,pipeDefn);
					} catch(Exception e){
						//catch any dcp config exception
						System.err.println(decodedStrings[0]+pipesPropertyFileName + decodedStrings[9]+ e + decodedStrings[4]);
					}
			}
		}
		
		//then look for DCP config xml files
		File jarLocation;
		try {
			URL jarLocURL = PipelineDefinition.class.getProtectionDomain().getCodeSource().getLocation();
			URI jarLocURI = new URI(jarLocURL.getPath());
			jarLocation = new File(jarLocURI.getPath());
		} catch (SecurityException | URISyntaxException | NullPointerException ex) {
			//if jar location or URI is null just set to null
			jarLocation = null;
		}
		
		List<File> directories = new ArrayList<File>();
		
		//first directories 
		try {
			//add the jar directory
			if(jarLocation!=null) {
			  directories.add(jarLocation.getParentFile());
			}
		}catch(Exception e) {
			throw e;
		}
		directories.add(new File(config.resolve(decodedStrings[6])));
		directories.add(new File(config.resolve(decodedStrings[7])));
				
		for(File dir: directories) {
			if(dir.isDirectory()) {
				File[] fileList = dir.listFiles(new SuffixFilter(null));
				for(File f: fileList) {
				try {
					InputSource dcpJarSource = InputSourceUtils.openInputSource(f);
					DCPConfiguration dcp = new DCPConfiguration(dcpJarSource,true);
					pipeMap.put(dcp.getId(),new PipelineDefinition(dcp));
				} catch(Exception e) {
					//catch any dcp config exception
					System.err.println(decodedStrings[0]+f.getPath()+decodedStrings[9]+ e + decodedStrings[4]);
				}			
			}
			}
		}

		
		return new ArrayList<PipelineDefinition> (pipeMap.values());
	}
	
	/* 
	 * Adds the values of all properties resources with the given name to the registry.
	 */
	
	private static void collectPipelineNames(Set<String> registry, String pipelineResourceName, ClassLoader classLoader) {
			try {
				Enumeration<URL> resources = classLoader.getResources(pipelineResourceName);
				while (resources.hasMoreElements()) {
					URL configURL = resources.nextElement();
					InputStream in = configURL.openStream();
					if (in != null) {
					   Properties props = new Properties();
					   props.load(in);
					   for(Object className: props.values()){
						   registry.add(className.toString());
					   }
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}	
	}
	
	public PipelineDefinition(DCPConfiguration dcpConfig){
		super(dcpConfig.getDescription(), buildParameters(dcpConfig), "");
		this.dcpConfig = dcpConfig;
	}

	@Override
	public PipelineRunner newRunnerInstance(Map<AbstractParameter<?>,Object> defaultParameterValues) {
		return new PipelineComparator(this, defaultParameterValues);
	}
	
	public DCPConfiguration getDcp() {
		return dcpConfig;
	}
	
	private static List<AbstractParameter<?>> buildParameters(DCPConfiguration dcpConfig){
		List<AbstractParameter<?>> params = new ArrayList<AbstractParameter<?>>();
		
		List<DXPParameterDefinition> dcpParams = dcpConfig.getParameterList();
		
		for (DXPParameterDefinition dcpParam : dcpParams) {
			if(dcpParam.getDefaultValue() instanceof String ){
				params.add(new StringParameter(PipelinedComparatorS9.class, ParameterType.REQUIRED, dcpParam.getName()
						, dcpParam.getDescription(),null, null, (String)dcpParam.getDefaultValue()));
			} else if(dcpParam.getDefaultValue() instanceof Boolean ){
				params.add(new BooleanParameter(PipelinedComparatorS9.class, ParameterType.OPTIONAL, dcpParam.getName()
						, dcpParam.getDescription(),null, null, (Boolean)dcpParam.getDefaultValue()));
			}
		}
		return params;
	}

	private static final String[] decodedStrings;

	static {
		String[] strings = new String[11];
		int count = decodeStrings(strings, 0, "", '\u0016', 68);
		decodeStrings(strings, count, "", '<', 8);
		decodedStrings = strings;
	}

	private static char[] toKeyChars(String keyString) {
		final char[] chars = keyString.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 171;
		return chars;
	}

	private static String decodeString(int keyOffset, char[] keyChars) {
		for (int i = 0, n = keyChars.length; i < n; ++i) {
			keyChars[i] ^= keyOffset;
			switch (i % 7) {
				case 0:
					keyChars[i] ^= 9;
					break;
				case 1:
					keyChars[i] ^= 250;
					break;
				case 2:
					keyChars[i] ^= 57;
					break;
				case 3:
					keyChars[i] ^= 14;
					break;
				case 4:
					keyChars[i] ^= 60;
					break;
				case 5:
					keyChars[i] ^= 111;
					break;
				default:
					keyChars[i] ^= 171;
					break;
			}
		}
		return new String(keyChars).intern();
	}

	/*
	 * Decodes the length-prefixed chunks of an encoded block into result, starting at index.
	 * Returns the index after the last decoded string.
	 */
	private static int decodeStrings(String[] result, int index, String encodedString, int firstLength, int keyOffset) {
		int length = firstLength;
		int j = -1;
		while (true) {
			j = j + 1;
			String keyString = encodedString.substring(j, j + length);
			result[index++] = decodeString(keyOffset, toKeyChars(keyString));
			j = j + length;
			if (j >= encodedString.length()) {
				return index;
			}
			length = encodedString.charAt(j);
		}
	}
	
}
