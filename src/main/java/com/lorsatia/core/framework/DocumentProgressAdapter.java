package com.lorsatia.core.framework;

import com.lorsatia.cores9api.DocumentProgressListener;
import com.lorsatia.cores9api.PipelineLocationEntry;
import com.lorsatia.framework.progress.IPipelineProgressListener;

public class DocumentProgressAdapter implements DocumentProgressListener {

	private IPipelineProgressListener listener;
	private int startedCount = 0;
	private int completedCount = 0;
	private static final String[] messages;
	// decodes the message table from two packed sources, each a run of length-prefixed chunks
	static {
		String[] decoded = new String[12];
		int count = 0;
		String packed = "\u0098\u0000ys\u001d\u00a9\u001d\u00bf\u0009j:\u0010\u00a1P\u00bb\u0000}s\u0000\u00a1S\u0013\u0088\u000ebj\u0012\u00bcT\u00b8\u000ea:\u0015\u00a7S\u00a2\u0012g\u007f\u0017\u0011\u008d\u0008cn\u0016\u00bc\u001d\u00ad\u0008as\u0000\u00a6X\u00af[/\u0007\u0087\u000en~\u0016\u00aa\u001d";
		int packedLength = packed.length();
		char chunkLength = '\u0015';
		int pos = -1;
		outer: while (true) {
			int key = 108;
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
					packed = "E\u00c5\u00a6\u00a6\u00cfc\u009bj\u00c7\u00a0\u00f2\u00ddo\u009bj\u00da\u00af\u00b7\u00df<\u00d5\u0013F\u00c7\u00b3\u00b7\u00c9o\u009bd\u0089\u00b4\u00a7\u00d9+\u0096k\u00c8\u00ae\u00bc\u009b\u0012O\u00cc\u00a6\u00a4\u00d2h\u0092#\u00da\u00b2\u00b0\u0096e\u009db\u00c0\u00a9\u00f2\u0008O\u00c6\u00a6\u00b6\u00d2h\u0092#\u0010E\u00c0\u00ab\u00a6\u00det\u00d5p\u00dd\u00a6\u00a0\u00cfc\u00919\u0089\u0014@\u00c6\u00aa\u00a2\u00dat\u009cm\u00ce\u00e7\u00a6\u00d3c\u00d5j\u00c7\u00b7\u00a7\u00cfu\u000cQ\u00cc\u00b4\u00a7\u00d7r\u00d5p\u00c8\u00b1\u00b7\u00df\u0014E\u00c5\u00a6\u00a6\u00cfc\u009bj\u00c7\u00a0\u00f2\u00c8r\u0094q\u00dd\u00a2\u00b6\u0081&";
					packedLength = "E\u00c5\u00a6\u00a6\u00cfc\u009bj\u00c7\u00a0\u00f2\u00ddo\u009bj\u00da\u00af\u00b7\u00df<\u00d5\u0013F\u00c7\u00b3\u00b7\u00c9o\u009bd\u0089\u00b4\u00a7\u00d9+\u0096k\u00c8\u00ae\u00bc\u009b\u0012O\u00cc\u00a6\u00a4\u00d2h\u0092#\u00da\u00b2\u00b0\u0096e\u009db\u00c0\u00a9\u00f2\u0008O\u00c6\u00a6\u00b6\u00d2h\u0092#\u0010E\u00c0\u00ab\u00a6\u00det\u00d5p\u00dd\u00a6\u00a0\u00cfc\u00919\u0089\u0014@\u00c6\u00aa\u00a2\u00dat\u009cm\u00ce\u00e7\u00a6\u00d3c\u00d5j\u00c7\u00b7\u00a7\u00cfu\u000cQ\u00cc\u00b4\u00a7\u00d7r\u00d5p\u00c8\u00b1\u00b7\u00df\u0014E\u00c5\u00a6\u00a6\u00cfc\u009bj\u00c7\u00a0\u00f2\u00c8r\u0094q\u00dd\u00a2\u00b6\u0081&".length();
					chunkLength = '\u0015';
					pos = -1;
					break;
				}
				key = 164;
				pos++;
				chunk = packed.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
	}

	public DocumentProgressAdapter(IPipelineProgressListener listener) {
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
		startedCount = 0;
		completedCount = 0;
		listener.stages(n);
	}

	@Override
	public void reportSaveStart() {
		reportStarted(messages[0]);
	}

	@Override
	public void reportLoadStart(PipelineLocationEntry pipelineLocation) {
		reportStarted(messages[7] + pipelineLocation);
	}

	@Override
	public void reportLoadFinish(PipelineLocationEntry pipelineLocation, long lineNumber, long columnNumber) {
		reportCompleted(messages[3] + pipelineLocation);
	}

	@Override
	public void reportFlatteningPreProcessingStart(PipelineLocationEntry pipelineEntry) {
		reportStarted(messages[11] + pipelineEntry);
	}

	@Override
	public void reportFlatteningPreProcessingFinish(PipelineLocationEntry pipelineEntry, long lineNumber, long columnNumber) {
		reportCompleted(messages[4] + pipelineEntry);
	}

	@Override
	public void reportSaveFinish(long lineNumber, long columnNumber) {
		reportCompleted(messages[10]);
	}

	@Override
	public void reportSubchainEnter(PipelineLocationEntry subchainName) {
		reportStarted(messages[5] + subchainName);
	}

	@Override
	public void reportSubchainExit(PipelineLocationEntry subchainName, long lineNumber, long columnNumber) {
		reportCompleted(messages[6] + subchainName);
	}

	@Override
	public void reportFilterStart(PipelineLocationEntry filterName) {
		reportStarted(messages[8] + filterName);
	}

	@Override
	public void reportFilterFinish(PipelineLocationEntry filterName, long lineNumber, long columnNumber) {
		reportCompleted(messages[2] + filterName);
	}

	@Override
	public void reportFilterOrSubchainSkipped(PipelineLocationEntry filterName, int n) {
		reportStarted(messages[8] + filterName);
		reportCompleted(messages[2] + filterName);
	}

	@Override
	public void reportCompareStart() {
		reportStarted(messages[9]);
	}

	@Override
	public void reportCompareHeartbeat() {
	}

	@Override
	public void reportCompareFinish(long lineNumber, long columnNumber) {
		reportCompleted(messages[1]);
	}

  private static char[] toCharArrayWithKey(String key) {
    char[] chars = key.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char)(chars[0] ^ 0x51);
    };
    return chars;
  }

  private static String decryptString(int key, char[] chars) {
    for (int i = 0, j = chars.length; i < j; i++ ) {
      switch (i % 7) {
        case 0: chars[i] = (char) (chars[i] ^ (key ^ 0xA7));
          break;
        case 1: chars[i] = (char) (chars[i] ^ (key ^ 0x0D));
          break;
        case 2: chars[i] = (char) (chars[i] ^ (key ^ 0x63));
          break;
        case 3: chars[i] = (char) (chars[i] ^ (key ^ 0x76));
          break;
        case 4: chars[i] = (char) (chars[i] ^ (key ^ 0x1F));
          break;
        case 5: chars[i] = (char) (chars[i] ^ (key ^ 0xA2));
          break;
        default: chars[i] = (char) (chars[i] ^ (key ^ 0x51));
          break;
      }
    };
    return new String(chars).intern();
  }
}
