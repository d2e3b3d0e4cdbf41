/*
 * Declares a public class with no fields, constructors or methods beyond those inherited from
 * Object.
 */
package gr.RaldeBex;

public class TextListObject
{
}
