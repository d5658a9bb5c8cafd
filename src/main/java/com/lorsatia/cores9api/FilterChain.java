package com.lorsatia.cores9api;

import com.lorsatia.core.FilterParameterizationException;
import com.lorsatia.factory.ConfigLoader;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.XdmNode;

/**
 * An ordered collection of named filter steps which can itself be used as a step in a pipeline.
 */

public class FilterChain extends FilterStep {
  private String className = getClass().getName();

  protected LinkedHashMap<String, FilterStep> steps;

  private final String uniqueName = decodedStrings[4] + this.hashCode();

  private boolean locked = false;

  private ConfigLoader settings = new ConfigLoader(ConfigLoader.getDefaults());
  private boolean debug = settings.getBoolean(decodedStrings[16]);
  private File debugDir = new File(System.getProperty(decodedStrings[9]));
  private boolean includeChainName = true;
  private List<FilterChain> subChains;
  protected FilterStepHelper stepHelper;


  FilterChain(Processor p, FilterStepHelper stepHelper) {
    stepName = uniqueName;
    steps = new LinkedHashMap<String, FilterStep>();
    processor = p;
    this.stepHelper = stepHelper;
  }

  /**
   * <p>
   * Construct a {@code FilterChain} from a list of {@code FilterSteps}.
   * </p>
   * 
   * @param steps
   *          list of filters
   * @param p
   *          the S9Api Processor
   * @throws DuplicateStepNameException if the same step name is found twice in the list of given steps.
   * @throws IllegalArgumentException if any of the steps are null.
   *  
   */
  FilterChain(List<FilterStep> steps, Processor p, FilterStepHelper stepHelper, boolean locked)
      throws DuplicateStepNameException, IllegalArgumentException {
    this.stepName = uniqueName;
    this.processor = p;
    this.stepHelper = stepHelper;
    this.steps = new LinkedHashMap<String, FilterStep>();
    for (FilterStep filterStep : steps) {
      if (filterStep == null) {
        throw new IllegalArgumentException(decodedStrings[7]);
      }
      if (this.steps.containsKey(filterStep.getStepName())) {
        throw new DuplicateStepNameException(decodedStrings[18], filterStep.getStepName());
      }
      this.steps.put(filterStep.getStepName(), filterStep);
    }
    this.locked = locked;
  }

  /**
   * <p>
   * Appends all the steps from another {@code FilterChain} to end of this {@code FilterChain} object.
   * </p>
   * 
   * @param filterChain
   *          the second chain of steps
   * @throws DuplicateStepNameException if the same step name occurs in both chains
   * @throws IllegalStateException if this chain is locked
   */
  public void appendFilterChain(FilterChain filterChain)
      throws DuplicateStepNameException, IllegalStateException {
    if (locked) {
      throw new IllegalStateException(decodedStrings[20] + className + decodedStrings[1]);
    }

    for (String stepName : filterChain.steps.keySet()) {
      if (steps.containsKey(stepName)) {
        throw new DuplicateStepNameException(
            decodedStrings[3] + className + decodedStrings[13] + stepName,
            stepName);
      }

    }
    steps.putAll(filterChain.steps);
  }

  /**
   * <p>
   * Prepends all the steps from another {@code FilterChain} to beginning of this {@code FilterChain}
   * object.
   * </p>
   * 
   * @param filterChain
   *          the first chain of steps
   * @throws DuplicateStepNameException if the same step name occurs in both chains
   * @throws IllegalStateException if this chain is locked
   */
  public void prependFilterChain(FilterChain filterChain)
      throws DuplicateStepNameException, IllegalStateException {
    if (locked) {
      throw new IllegalStateException(decodedStrings[20] + className + decodedStrings[1]);
    }

    for (String stepName : filterChain.steps.keySet()) {
      if (steps.containsKey(stepName)) {
        throw new DuplicateStepNameException(
            decodedStrings[3] + className + decodedStrings[13] + stepName,
            stepName);
      }
    }

    LinkedHashMap<String, FilterStep> tmpSteps = steps;
    steps = new LinkedHashMap<String, FilterStep>();
    steps.putAll(filterChain.steps);
    steps.putAll(tmpSteps);
  }

  /**
   * <p>
   * Appends a {@code FilterStep} to end of the {@code FilterChain}.
   * </p>
   * 
   * @param step Filter step to be added
   * @throws IllegalArgumentException if the parameter {@code step} is null.
   * @throws DuplicateStepNameException if a {@code FilterStep} with same name already exists in this {@code FilterChain}
   * @throws IllegalStateException if this chain is locked
   */
  public void addStep(FilterStep step)
      throws IllegalArgumentException, DuplicateStepNameException, IllegalStateException {
    if (locked) {
      throw new IllegalStateException(decodedStrings[20] + className + decodedStrings[1]);
    }

    if (step == null) {
      throw new IllegalArgumentException(decodedStrings[19]);
    }

    if (steps.containsKey(step.getStepName())) {
      throw new DuplicateStepNameException(
          decodedStrings[3] + className + decodedStrings[0] + step.getStepName() + "", step.getStepName());
    }
    steps.put(step.getStepName(), step);
  }

  /**
   * <p>
   * Inserts a {@code FilterStep} at the given position, the one indexed by position gets added before
   * that item. The valid position to insert a {@code FilterStep} is 0 - steps.length(), as you can
   * insert it infront of the first step and after the last step.
   * </p>
   * 
   * @param step
   *          Filter step to be added
   * @param position
   *          position of new filter
   * @throws IndexOutOfBoundsException if index passed is below 0 or exceeds the number of steps.
   * @throws DuplicateStepNameException
   *           if it's duplicated with the names of other instances.
   * @throws IllegalStateException
   *           if this chain is locked
   */
  public void insertStepAtPosition(FilterStep step, int position)
      throws IndexOutOfBoundsException, DuplicateStepNameException, IllegalStateException {
    if (locked) {
      throw new IllegalStateException(decodedStrings[20] + className + decodedStrings[5]);
    }

    if (position < 0) {
      throw new IndexOutOfBoundsException(decodedStrings[12]);
    } else if (position > steps.size()) {
      throw new IndexOutOfBoundsException(
          decodedStrings[17] + className + decodedStrings[6] + steps.size() + "");
    } else if (steps.containsKey(step.getStepName())) {
      throw new DuplicateStepNameException(
          decodedStrings[3] + className + decodedStrings[0] + step.getStepName() + "", step.getStepName());
    }

    LinkedHashMap<String, FilterStep> oldStepMap = steps;
    steps = new LinkedHashMap<String, FilterStep>();
    Iterator<String> iter = oldStepMap.keySet().iterator();
    String key = null;
    for (int i = 0; i < position; i++) {
      key = iter.next();
      this.steps.put(key, oldStepMap.get(key));
    }
    key = step.getStepName();
    steps.put(key, step);
    for (int i = position; i < oldStepMap.size(); i++) {
      key = iter.next();
      this.steps.put(key, oldStepMap.get(key));
    }
  }

  /**
   * <p>
   * Inserts a {@code FilterStep} directly after the step with the given name.
   * </p>
   * 
   * @param step Filter step to be added
   * @param afterName insert filter step after name of this step
   * @throws IllegalArgumentException if the name of step is invalid for the FilterChain
   * @throws DuplicateStepNameException
   *           if it's duplicated with the names of other instances.
   * @throws IllegalStateException
   *           if this chain is locked
   */
  public void insertStepAfterName(FilterStep step, String afterName)
      throws DuplicateStepNameException, IllegalArgumentException, IllegalStateException {
    if (locked) {
      throw new IllegalStateException(decodedStrings[20] + className + decodedStrings[5]);
    } else if (!steps.containsKey(afterName)) {
      throw new IllegalArgumentException(decodedStrings[3] + className + decodedStrings[15] + afterName
          + decodedStrings[8]);
    } else if (steps.containsKey(step.getStepName())) {
      throw new DuplicateStepNameException(
          decodedStrings[3] + className + decodedStrings[0] + step.getStepName() + "", step.getStepName());
    }

    LinkedHashMap<String, FilterStep> oldStepMap = steps;
    steps = new LinkedHashMap<String, FilterStep>();
    for (String key : oldStepMap.keySet()) {
      steps.put(key, oldStepMap.get(key));
      if (key.equals(afterName)) {
        steps.put(step.getStepName(), step);
      }
    }
  }

  /**
   * Replaces an existing step with the supplied step. Refers to the name of the existing step to be
   * replaced by the name of supplied step it's name.
   * 
   * @param step the Filter step that should replace an existing step, the existing step is referred
   *        to be it's name.
   * @throws IllegalArgumentException if a step of the same name cannot be found in the FilterChain.
   * @throws IllegalStateException if this chain is locked
   */
  public void replaceStep(FilterStep step) throws IllegalArgumentException, IllegalStateException {
    if (locked) {
      throw new IllegalStateException(decodedStrings[20] + className + decodedStrings[2]);
    }

    String stepName = step.getStepName();
    if (!this.steps.containsKey(stepName)) {
      throw new IllegalArgumentException(
          decodedStrings[22] + stepName + decodedStrings[10] + className + decodedStrings[11]);
    }
    steps.put(stepName, step);
  }

  /**
   * remove FilterStep by its stepName. But if none is found, then don't do anything.
   * 
   * @param stepName
   *          stepName to be removed
   * @throws IllegalStateException
   *           if this chain is locked
   */
  public void removeStep(String stepName) throws IllegalStateException {
    if (locked) {
      throw new IllegalStateException(decodedStrings[20] + className + decodedStrings[21]);
    }
    if (stepName != null) {
      steps.remove(stepName);
    }
  }

  /**
   * <p>
   * Removes a {@code FilterStep} by position.
   * </p>
   * 
   * @param position
   *          position of the step to be removed
   * @throws IndexOutOfBoundsException
   *           if position is out of range of the size of the step list
   * @throws IllegalStateException
   *           if this chain is locked
   */
  public void removeStep(int position) throws IndexOutOfBoundsException, IllegalStateException {
    if (locked) {
      throw new IllegalStateException(decodedStrings[20] + className + decodedStrings[21]);
    }
    if (position < 0) {
      throw new IndexOutOfBoundsException(decodedStrings[12]);
    } else if (position >= this.steps.size()) {
      throw new IndexOutOfBoundsException(
          decodedStrings[17] + className + decodedStrings[6] + this.steps.size() + "");
    }

    Iterator<String> iter = steps.keySet().iterator();
    int currentPosition = 0;
    while (iter.hasNext() && currentPosition <= position) {
      iter.next();
      currentPosition++;
    }
    iter.remove();
  }

  /**
   * <p>
   * Returns the {@code FilterStep} with the given stepName.
   * </p>
   * 
   * @param stepName
   *          local name of step
   * @return the step, or null if the step is not present.
   * @throws IllegalArgumentException if a null value is passed
   */
  public FilterStep getStep(String stepName) throws IllegalArgumentException {
    if (stepName == null) {
      throw new IllegalArgumentException(decodedStrings[14]);
    }
    return steps.get(stepName);
  }

  /**
   * <p>
   * Returns the {@code FilterStep} at the given position.
   * </p>
   * 
   * @param position
   *          position of the step to be retrieved
   * @return the step at the given position.
   * @throws IndexOutOfBoundsException if position is negative or not less than the number of steps
   */
  public FilterStep getStep(int position) throws IndexOutOfBoundsException {
    if (position < 0) {
      throw new IndexOutOfBoundsException(decodedStrings[12]);
    } else if (position >= steps.size()) {
      throw new IndexOutOfBoundsException(
          decodedStrings[17] + className + decodedStrings[6] + this.steps.size() + "");
    }

    Iterator<String> iter = steps.keySet().iterator();
    int currentPosition = 0;
    String key = null;
    while (iter.hasNext() && currentPosition <= position) {
      key = iter.next();
      currentPosition++;
    }

    return steps.get(key);
  }

  /**
   * <p>
   * After locked, this {@code FilterStep} will not be able to insert/delete/replace/re-orders steps.
   * </p>
   * <p>
   * Once locked, this cannot be turned off.
   * </p>
   */
  public void lockChain() {
    this.locked = true;
  }

  /**
   * Check if this chain is locked.
   * 
   * @return true if this chain is locked and its steps cannot be modified
   */
  public boolean isLocked() {
    return locked;
  }

  /**
   * <p>
   * Get the number of effective steps(step list length) of this FilterChain(Pipeline).
   * </p>
   * 
   * @return the number of Steps in this FilterChain, or 0 if there is no steps
   */
  public int length() {
    if (steps == null) {
      return 0;
    } else {
      return steps.size();
    }
  }

  int countEnabledLeafSteps() {
    int count = 0;
    if (steps != null) {
      for (FilterStep step : steps.values()) {
        if (step.isEnabled()) {
          if (step instanceof FilterChain) {
            count += ((FilterChain) step).countEnabledLeafSteps();
          } else {
            count += 1;
          }
        }
      }
    }
    return count;
  }

  int countLeafSteps() {
    int count = 0;
    if (steps != null) {
      for (FilterStep step : steps.values()) {
        count += (step instanceof FilterChain) ? ((FilterChain) step).countLeafSteps() : 1;
      }
    }
    return count;
  }

  /**
   * Has no effect: a FilterChain has no parameters of its own.
   * 
   * @param key
   *          name of the parameter
   * @param value
   *          value of the parameter
   */
  @Override
  public void setParameterValue(String key, Object value)
      throws IllegalArgumentException, FilterParameterizationException {
  }

  public void setDebug(boolean value) {
    debug = value;
  }

  public void setDebug(boolean value, boolean debugSubChain) {
    this.debug = value;
    if (debugSubChain) {
      for (FilterStep step : steps.values()) {
        if (step instanceof FilterChain) {
          ((FilterChain) step).setDebug(value, debugSubChain);
        }
      }
    }
  }

  public boolean isDebug() {
    return this.debug;
  }

  public void setDebugDir(File debugDirectory) {
    debugDir = debugDirectory;
  }

  public void setDebugDir(File debugDirectory, boolean debugSubChain) {
    this.debugDir = debugDirectory;
    File directory = debugDirectory;
    if (debugSubChain) {
      if (this.includeChainName) {
        directory = new File(debugDirectory, stepName);
      }
      for (FilterStep step : steps.values()) {
        if (step instanceof FilterChain) {
          ((FilterChain) step).setDebugDir(directory, debugSubChain);
        }
      }
    }
  }

  public File getDebugDir() {
    return this.debugDir;
  }

  public void includeChainNameInDebug(boolean includeChainName) {
    this.includeChainName = includeChainName;
  }

  public void includeChainNameInDebug(boolean includeChainName, boolean debugSubChain) {
    this.includeChainName = includeChainName;
    if (debugSubChain) {
      for (FilterStep step : steps.values()) {
        if (step instanceof FilterChain) {
          ((FilterChain) step).includeChainNameInDebug(includeChainName, debugSubChain);
        }
      }
    }
  }

  public boolean isChainNameInDebug() {
    return this.includeChainName;
  }

  @Override
  XdmNode applyFilterStep(XdmNode source, PipelineLocationEntry entry,
      Iterable<PipelineProgressListener> listeners) throws FilterProcessingSingleException {
    RunnableFilterChain chain = new RunnableFilterChain(this, null);
    chain.setProgressListeners(listeners);
    chain.setLocation(entry);
    return chain.run(source);
  }

  @Override
  public Object getUnderlyingFilter() {
    return null;
  }

  public void setStepName(String stepName) throws IllegalArgumentException {
    validateName(stepName);
    this.stepName = stepName;
  }

  public FilterStep getLastEnabledStep() {
    FilterStep lEnabledStep = null;
    boolean lFoundStep = false;
    for (int i = length() - 1; steps != null && i >= 0 && !lFoundStep; i--) {
      lEnabledStep = getStep(i);
      if (lEnabledStep.isEnabled()) {
        if (lEnabledStep instanceof FilterChain) {
          // empty sub-chains are skipped
          if (((FilterChain) lEnabledStep).length() == 0) {
            lEnabledStep = null;
            continue;
          }
          lEnabledStep = ((FilterChain) lEnabledStep).getLastEnabledStep();
        }
        lFoundStep = lEnabledStep != null;
      } else {
        lEnabledStep = null;
      }
    }
    return lEnabledStep;
  }

  private static final String[] decodedStrings;

  static {
    String[] strings = new String[23];
    int count = 0;
    // Entries are length-prefixed; the first run is decoded with key 142, the second with key 114.
    String data = "\u0090\u00e6\u0000g\u00adQ\u00c6\u00c9\u00a7\u000fz\u00a6D\u00c3\u00d9\u00e9\u001f5\u00a9\u0010\u00c4\u00d9\u00eb\u0018p\u00ba\u0010\u00cc\u00d1\u00ea\u0009q\u00e8\u0018\u0090\u00e4\r{\u00a6_\u00d6\u0090\u00f3\r~\u00ad\u0010\u00cf\u00df\u00f5\u00095\u00bbD\u00c7\u00c0\u00f4B \u0090\u00e4\r{\u00a6_\u00d6\u0090\u00ef\rc\u00ad\u0010\u00cb\u00c4\u00f4Lf\u00bcU\u00d2\u00c3\u00a7\u001ep\u00b8\\\u00c3\u00d3\u00e2\u0008;\u0005\u00e4\u00ef\u0005f\u00e8\u000b\u00d6\u00ee\u0000a\u00adB\u00e1\u00d8\u00e6\u0005{\u001c\u0090\u00e4\r{\u00a6_\u00d6\u0090\u00f3\r~\u00ad\u0010\u00cb\u00de\u00f4\u0009g\u00bcU\u00c6\u0090\u00f4\u0018p\u00b8C\u008c\u000f\u0090\u00ef\rf\u00e8Q\u0082\u00c3\u00ee\u0016p\u00e8_\u00c4\u0090(\u00e4\u00ef\u00095\u00a4Y\u00d1\u00c4\u00a7\u0003s\u00e8C\u00d6\u00d5\u00f7\u001f5\u00a5E\u00d1\u00c4\u00a7\u0002z\u00bc\u0010\u00c1\u00df\u00e9\u0018t\u00a1^\u0082\u00de\u00f2\u0000y\u00e6\u0002\u0097\u00a9\u0008\u00c5\u00f4\u0009g\u00e6T\u00cb\u00c2\u0011\u0097\u00a7\u0009m\u00a1C\u00d6\u00c3\u00a7\u0005{\u00e8D\u00ca\u00d9\u00f4L\u0010\u0090\u00f3\u00035\u00aaU\u0082\u00c2\u00e2\u001cy\u00a9S\u00c7\u00d4\u00a9";
    int dataLength = data.length();
    char entryLength = '!';
    int key = 142;
    boolean secondPart = false;
    int pos = -1;
    while (true) {
      pos++;
      strings[count++] = decodeString(key, toXorChars(data.substring(pos, pos + entryLength)));
      pos += entryLength;
      if (pos < dataLength) {
        entryLength = data.charAt(pos);
      } else if (!secondPart) {
        secondPart = true;
        data = "\u0018\u0013\u00f5\u00c9D\u00a3-%\u000f\u00f9\u0086Z\u00ec39\u0008\u00e4\u00c9Z\u00a3*l\u0019\u00f5\u00c9Z\u00a99-\u000f\u00f9\u009fQ\u00e2,l\u001a\u00fe\u008d\u0014\u00b86)[\u00ff\u009d\\\u00a9,l\u0018\u00f8\u0088]\u00a2~.\u0014\u00e4\u0081\u0014\u00a41 \u001f\u00b0\u0088\u0014\u00bf*)\u000b\u00b0\u0087U\u00a1;([\u001f\u0018\u0013\u00f5\u00c9G\u00b8;<[\u00fe\u0088Y\u00a9~!\u000e\u00e3\u009d\u0014\u00a218[\u00f2\u008c\u0014\u00a2+ \u0017\u00be\u0014l\u0013\u00f1\u009a\u0014\u00a21l\u0008\u00e4\u008cD\u00ec0-\u0016\u00f5\u008d\u0014\u00eb\u001a \u0014\u00e2\u009aU\u00b87-U\u00f6\u0080X\u00b8;>\u0018\u00f8\u0088]\u00a2p(\u001e\u00f2\u009cS\u001c\u001c\u0014\u00e3\u0080@\u00a51\"[\u00ff\u009c@\u00ec1*[\u00e2\u0088Z\u00ab;v[\u00e4\u0081]\u00bf~,\u0018\u0013\u00f5\u00c9X\u00a5-8[\u00f8\u0086X\u00a8-l\u000f\u00e7\u0086\u0014\u00bf*)\u000b\u00e3\u00c9C\u00a5*$[\u00e4\u0081Q\u00ec--\u0016\u00f5\u00c9Z\u00ad3)U!\u0018\u0013\u00f5\u00c9G\u00b8;<[\u00e4\u0086\u0014\u00ad:([\u00fd\u009cG\u00b8~\"\u0014\u00e4\u00c9V\u00a9~\"\u000e\u00fc\u0085\u001a\u000b\u0018\u0013\u00f5\u00c9X\u00a3='\u001e\u00f4\u00c9\u001fl\u0018\u00f1\u0087Z\u00a3*l\u0013\u00f1\u009fQ\u00ec78\u0008\u00b0\u009a@\u00a9.?[\u00e2\u008cY\u00a3()\u001f\u00be\u000f\u0002\u0014\u00b0\u009a@\u00a9.l\u0015\u00f1\u0084Q\u00a8~k";
        dataLength = data.length();
        entryLength = '"';
        key = 114;
        pos = -1;
      } else {
        break;
      }
    }
    decodedStrings = strings;
  }

  private static char[] toXorChars(String s) {
    char[] a = s.toCharArray();
    if (a.length < 2) {
      a[0] ^= 0x2c;
    }
    return a;
  }

  private static String decodeString(int key, char[] a) {

    final int l = a.length;

    for (int i = 0; l > i; i++) {
      a[i] ^= key ^ (
             (i % 7 == 0) ? 0x3e :
            ((i % 7 == 1) ? 0x09 :
            ((i % 7 == 2) ? 0xe2 :
            ((i % 7 == 3) ? 0x9b :
            ((i % 7 == 4) ? 0x46 :
            ((i % 7 == 5) ? 0xbe : 0x2c)))))
      );
    }
    return new String(a).intern();
  }

}
