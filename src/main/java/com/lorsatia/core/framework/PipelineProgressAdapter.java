package com.lorsatia.core.framework;

import com.lorsatia.cores9api.PipelineLocationEntry;
import com.lorsatia.cores9api.PipelineProgressListener;
import com.lorsatia.framework.progress.IPipelineProgressListener;

public class PipelineProgressAdapter implements PipelineProgressListener {

	private IPipelineProgressListener listener;
	private int startedCount = 0;
	private int completedCount = 0;
	private static final String[] messages;
	// decodes the message table from two packed sources, each a run of length-prefixed chunks
	static {
		String[] decoded = new String[8];
		int count = 0;
		String packed = "\u00bbi\u0092\u00b3s\u00f1\u00d5\u0099 \u0090\u00b5a\u00fd\u00d9\u0093g\u00dc\u0014\u00beo\u0091\u00aaa\u00eb\u00d9\u0093g\u00dc\u00aeh\u00fc\u0090\u0094n\u008c\u00aft\u00ea\u0008\u00b1o\u009d\u00bei\u00f7\u00d7\u00dd\u0010\u00bbi\u0090\u00aee\u00eb\u0090\u008et\u009d\u00a8t\u00fc\u00d4\u00c7 ";
		int packedLength = packed.length();
		char chunkLength = '\u0011';
		int pos = -1;
		outer: while (true) {
			int key = 18;
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				String value = decryptString(key, toCharArrayWithKey(chunk));
				switch (stage) {
				case 0:
					decoded[count++] = value;
					if ((pos += chunkLength) < packedLength) {
						chunkLength = packed.charAt(pos);
						break;
					}
					messages = decoded;
					break outer;
				default:
					decoded[count++] = value;
					if ((pos += chunkLength) < packedLength) {
						chunkLength = packed.charAt(pos);
						continue outer;
					}
					packed = "t\u00b5D'\u00af!\u001eU\u00b1U'\u00aa%\u001e\u0000\u00ae@q\u00b8 C\u0013c\u00b2Lw\u00bc6\u0004S\u00b2O'\u00bb-\u0003I\u00aeIb\u00b9\u0011s\u00bcWn\u00b3#MT\u00b5D'\u00af!\u001eU\u00b1U\u0011f\u00b4Ms\u00b86MF\u00b4On\u00ae,\u0008D\u00e7\u0001";
					packedLength = "t\u00b5D'\u00af!\u001eU\u00b1U'\u00aa%\u001e\u0000\u00ae@q\u00b8 C\u0013c\u00b2Lw\u00bc6\u0004S\u00b2O'\u00bb-\u0003I\u00aeIb\u00b9\u0011s\u00bcWn\u00b3#MT\u00b5D'\u00af!\u001eU\u00b1U\u0011f\u00b4Ms\u00b86MF\u00b4On\u00ae,\u0008D\u00e7\u0001".length();
					chunkLength = '\u0015';
					pos = -1;
					break;
				}
				key = 207;
				pos++;
				chunk = packed.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
	}

	public PipelineProgressAdapter(IPipelineProgressListener listener) {
		this.listener = listener;
	}

	private void reportStarted(String details) {
		listener.started(++startedCount, completedCount, details);
	}

	private void reportCompleted(String details) {
		listener.completed(startedCount, ++completedCount, details);
	}

	@Override
	public void reportNumberOfStages(int n) {
		listener.stages(n);
	}

	@Override
	public void reportLoadStart(PipelineLocationEntry pipelineLocation) {
		reportStarted(messages[2] + pipelineLocation);
	}

	@Override
	public void reportLoadFinish(PipelineLocationEntry pipelineLocation, long lineNumber, long columnNumber) {
		reportCompleted(messages[0] + pipelineLocation);
	}

	@Override
	public void reportSaveStart() {
		reportStarted(messages[6]);
	}

	@Override
	public void reportSaveFinish(long lineNumber, long columnNumber) {
		reportCompleted(messages[4]);
	}

	@Override
	public void reportSubchainEnter(PipelineLocationEntry subchainName) {
	}

	@Override
	public void reportSubchainExit(PipelineLocationEntry subchainName, long lineNumber, long columnNumber) {
	}

	@Override
	public void reportFilterStart(PipelineLocationEntry filterName) {
		reportStarted(messages[3] + filterName);
	}

	@Override
	public void reportFilterFinish(PipelineLocationEntry filterName, long lineNumber, long columnNumber) {
		reportCompleted(messages[7] + filterName);
	}

	@Override
	public void reportFilterOrSubchainSkipped(PipelineLocationEntry filterName, int n) {
		reportStarted(messages[3] + filterName);
		reportCompleted(messages[7] + filterName);
	}

	@Override
	public void reportCompareStart() {
		reportStarted(messages[1]);
	}

	@Override
	public void reportCompareHeartbeat() {

	}

	@Override
	public void reportCompareFinish(long lineNumber, long columnNumber) {
		reportCompleted(messages[5]);
	}

  private static char[] toCharArrayWithKey(String key) {
    char[] chars = key.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char)(chars[0] ^ 0xA2);
    };
    return chars;
  }

  private static String decryptString(int key, char[] chars) {
    for (int i = 0, j = chars.length; i < j; i++ ) {
      switch (i % 7) {
        case 0: chars[i] = (char) (chars[i] ^ (key ^ 0xEF));
          break;
        case 1: chars[i] = (char) (chars[i] ^ (key ^ 0x12));
          break;
        case 2: chars[i] = (char) (chars[i] ^ (key ^ 0xEE));
          break;
        case 3: chars[i] = (char) (chars[i] ^ (key ^ 0xC8));
          break;
        case 4: chars[i] = (char) (chars[i] ^ (key ^ 0x12));
          break;
        case 5: chars[i] = (char) (chars[i] ^ (key ^ 0x8B));
          break;
        default: chars[i] = (char) (chars[i] ^ (key ^ 0xA2));
          break;
      }
    };
    return new String(chars).intern();
  }
}
