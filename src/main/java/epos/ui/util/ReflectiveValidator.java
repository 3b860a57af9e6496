/*
 * Validates a bound value by calling a method on the edited object; a non-null return is its error
 * text, shown on the ValidationTarget and returned as a failed Result, otherwise the target is
 * cleared.
 */
package epos.ui.util;

import java.lang.reflect.Method;

import org.jdesktop.beansbinding.Validator;

/**
 * Validates values by invoking a validation method on the edited object.
 */
class ReflectiveValidator extends Validator {

	private Method method;
	private Object owner;
	private ValidationTarget target; 

	public ReflectiveValidator(Object o, Method m, ValidationTarget target) {
		this.method = m;
		this.owner = o;
		this.target = target;
	}

	public ReflectiveValidator(Object o, ValidationTarget target) {
		this(o, null, target);
	}

	@Override
	public Result validate(Object value) {	
		
		if (method != null) {
			try {
				Object result = method.invoke(owner, value);
				if (result != null) {
					this.target.setValidationResult(result.toString());
					return new Result("Invalid Value", result.toString());
				}
			} catch (Exception e) {
				// A throwing method fails validation without updating the target's message.
				return new Result("Validation error", "Error while calling validator method");
			}

		}
		
		this.target.setValidationResult(null);
		
		// Null tells beansbinding the value is valid.
		return null;		
		
	}

}
