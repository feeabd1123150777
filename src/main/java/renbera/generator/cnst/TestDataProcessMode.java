/*
 * Processing mode of a test-data run, either GENERATION (1) or CONVERSION (2); the int from
 * getMode is what the execution history stores as execMode.
 */
package renbera.generator.cnst;

import java.io.Serializable;

/**
 * テストデータの処理モード(生成/変換)
 *
 */
public class TestDataProcessMode implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private int mode;
	
	private TestDataProcessMode(int processMode){
		this.mode = processMode;
	}
	
	public static final TestDataProcessMode GENERATION = new TestDataProcessMode(1);
	
	public static final TestDataProcessMode CONVERSION = new TestDataProcessMode(2);
	
	/**
	 * @return Returns the mode.
	 */
	public int getMode() {
		return mode;
	}
}
