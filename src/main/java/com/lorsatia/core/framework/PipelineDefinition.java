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
import com.lorsatia.resources.ResourceUtils;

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
							innerClassLoaderInput = 	PipelineDefinition.class.getResourceAsStream("/"+pipesPropertyFileName);
							if(innerClassLoaderInput!=null) {
								p = new InputSource(innerClassLoaderInput);
								p.setSystemId(PipelineDefinition.class.getResource("/"+pipesPropertyFileName).toString());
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
					InputSource dcpJarSource = ResourceUtils.openInputSource(f);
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
					   for(Object resourceName: props.values()){
						   registry.add(resourceName.toString());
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
		int count = decodeStrings(strings, 0, "\u0009\u00fd-j\u0008B\u009f(\u00d2\u0014$\u001d\u000b\u009c&\u00d7\r:\u001dO\u00d5m m\u00d8\u000f%\u0015\u000b\u009b%\u00db])\u0017E\u009b(\u00c6\u0009j\u001bG\u008e>\u00cd]&\u0017J\u008b(\u00ccGj\u001fm\u00d8\u000f%\u0015\u000b\u009b%\u00db]9\u0001X\u009b(\u00d3])\u0014J\u009c>\u009e\u0011%\u0019O\u008a?\u0084]!!\u00d1\u000f9\u0019_\u0086,\u0093\u0019)\u0008\u0006\u009f$\u00ce\u0018&\u0011E\u008a>\u0090\r8\u0017[\u008a?\u00ca\u0014/\u000b\u0001\u00c8 m\u00d8\u000f%\u0015\u000b\u009b%\u00db])\u0014J\u009c>\u0099\u000ej\u001bG\u008e>\u00cd]&\u0017J\u008b(\u00ccGj\u0016!\u00d1\u000f9\u0019_\u0086,\u0090\r#\u0008N\u0083$\u00d0\u00189VO\u0086?\u001b!\u00d1\u000f9\u0019_\u0086,\u0090\u00089\u001dY\u00c1=\u00d7\r/\u0014B\u0081(\u00cdS.\u0011Y\u0015\u000e\u00df\u0013$\u0017_\u00cf\"\u00ce\u0018$XY\u008a>\u00d1\u00088\u001bN\u00cf\u0008m\u00db\u000f8\u0017Y\u00d5m", '\u0016', 68);
		decodeStrings(strings, count, "B\u0093_h[\u0013\u0083s\u0097Pb\u0014\u0013\u00cbd\u00d2uEdG\u00d3h\u0082Tj]\u0009\u00c6!\u009eXu@\u0002\u00c7!\u009d_&@\u000f\u00c6!\u0091]gG\u0014\u0083q\u0093En\u0014\u0009\u00c2l\u0097U&", '<', 8);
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
