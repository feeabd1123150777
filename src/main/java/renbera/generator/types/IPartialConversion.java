/*
 * Declares settings for converting part of a value: a conversion kind, a delimiter text, and a
 * from size and a to size, each with a getter and setter.
 */
package renbera.generator.types;

import renbera.generator.cnst.PartialConversionType;

public interface IPartialConversion {

  public void setPartialConversionType(PartialConversionType type);

  public PartialConversionType getPartialConversionType();

  public String getPartialConvDelimiterText();

  public void setPartialConvDelimiterText(String text);

  public int getPartialConvFromSize();

  public void setPartialConvFromSize(int size);

  public int getPartialConvToSize();

  public void setPartialConvToSize(int size);

}
