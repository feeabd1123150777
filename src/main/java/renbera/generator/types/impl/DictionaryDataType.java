/*
 * Produces random text values from a word list file that is read line by line. init must run
 * first: it loads every line into the dictionary and records the line count. Each generate call
 * then draws a target length between min and max, picks a random word, shuffles its characters
 * through getRandomString, and stores the result for getValue.
 */
package renbera.generator.types.impl;

import renbera.Messages;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.math.RandomUtils;

/**
 * テストデータの型定義
 */
public class DictionaryDataType {

	private static final long serialVersionUID = 1L;

	public static final String NAME = Messages.getString("testdata.type.random.text");

	/**
	 * Relative path, so it resolves against the process working directory.
	 */
	private static final String DEFAULT_DICTIONARY_FILE = "dictionary/dictionary.txt";

	/** 辞書ファイルパス */
	private String dictionaryFilePath = DEFAULT_DICTIONARY_FILE;

	/** 生成参照リスト  */
	private List dictionary = new ArrayList();

	/** トークン数 */
	private int dictionarySize = 0;

	/** 文字列生成すべきもとになった列 */
	private int csvColumnIndex;

	/** 最小長 */
    private int min;
    /** 最大長*/
    private int max;

    /**null発生率 */
	private int nullProbability = 0;

	/** 直前にランダムに生成されたインデックス */
	private int previousIndex;

	/** GenerateされたValueたち */
	private String generatedValue;


	/**
	 * コンストラクタ
	 * @param minLength
	 * @param maxLength
	 * @param nullProbability
	 */
	public DictionaryDataType(int minLength, int maxLength, int nullProbability) {
		this.min = minLength;
		this.max = maxLength;
		this.nullProbability = nullProbability;
	}

	/**
	 * コンストラクタ
	 * @param minLength
	 * @param maxLength
	 * @param nullProbability
	 * @param dictionaryFilePath
	 */
	public DictionaryDataType(int minLength, int maxLength, int nullProbability, String dictionaryFilePath) {
		this.min = minLength;
		this.max = maxLength;
		this.nullProbability = nullProbability;
		this.dictionaryFilePath = dictionaryFilePath;
	}

	public void init() throws IOException
	{
		// No charset is given, so the platform default is used. Calling init twice appends the
		// file's lines again and the recorded size grows to match.
		LineNumberReader lnr = new LineNumberReader(new InputStreamReader(new FileInputStream(dictionaryFilePath)));
		try{
			String word = null;
			while((word = lnr.readLine()) != null){
				dictionary.add(word);
			}
			word = null;
		}finally{
			lnr.close();
			lnr = null;
		}

		dictionarySize = dictionary.size();
	}

	/**
	 * 辞書からランダムに選んだ文字列を、最小長～最大長の範囲の長さに切り詰めて生成します。
	 */
	public void generate(){
		// nextInt(n) returns 0..n-1. With min 3 and max 8 this draws 0..5, and adding min gives a
		// length of 3..8.
		int length = RandomUtils.nextInt(max - min + 1) ;
		length += min;

		if(length > max){
			length = max;
		}

		// Needs init first: with dictionarySize 0 the random source rejects the bound.
		int idx = RandomUtils.nextInt(dictionarySize);
		StringBuffer val = new StringBuffer(getRandomString(idx));

		// Words are cut to the drawn length only when they are longer than max. With max 8, a
		// 6-letter word stays whole even if the drawn length was 4, and words shorter than min are
		// not padded.
		if(max < val.length()){
			val.setLength(length);
		}

		previousIndex = idx;
		generatedValue = val.toString();
	}

	/**
	 * 辞書内の指定位置の文字列の文字をランダムに並べ替えます。
	 * @param idx 辞書内のインデックス
	 * @return 並べ替えた文字列（3文字以下はそのまま）
	 */
	public String getRandomString(int idx){
		// Words of more than 3 characters come back with their characters shuffled, so "word" can
		// become "drow". Shorter words come back unchanged.
		String val = (String)dictionary.get(idx);

		int len = val.length();
		if(len > 3) {
			Character[] chars = new Character[len];
			char[] smallChars = new char[len];

			for(int i =0; i < len; i++) {
				chars[i] = new Character(val.charAt(i));
			}
			List l = Arrays.asList(chars);
			Collections.shuffle(l);

			for(int i =0; i < len; i++){
				smallChars[i] = ((Character)l.get(i)).charValue();
			}
			val = new String(smallChars);
			return val;
		}
		return val;
	}

	public void setNullProbability(int nullProb) {
		this.nullProbability = nullProb;
	}

	public int getNullProbability() {
		return nullProbability;
	}
	public String getName(){
		return NAME;
	}

	public String getRemarks(){
		return null;
	}
	public void setRemarks(String remark){
	}

	public void setFilePath(String path)
		throws IOException{
		this.dictionaryFilePath = path;
	}

    public boolean isUseDefault() {
		return false;
	}

	public void setUseDefault(boolean useDefault) {
	}

	/**
	 * @return the columnIndex
	 */
	public int getColumnIndex() {
		return csvColumnIndex;
	}

	/**
	 * @param index the columnIndex to set
	 */
	public void setColumnIndex(int index) {
		this.csvColumnIndex = index;
	}

	public String getFilePath()
	{
		return dictionaryFilePath;
	}

	public int getLineCount() {
		return dictionarySize;
	}

	/**
	 * @return the generatedValue
	 */
	public String getValue() {
		return generatedValue;
	}

	public int getStartRow() {
		return 0;
	}
	public void setStartRow(int startPoint) {
	}
}
