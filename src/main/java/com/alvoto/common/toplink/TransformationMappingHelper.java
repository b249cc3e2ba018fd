package com.alvoto.common.toplink;

import java.util.Iterator;

import oracle.toplink.expressions.Expression;
import oracle.toplink.expressions.ExpressionBuilder;
import oracle.toplink.internal.descriptors.TransformerBasedFieldTransformation;
import oracle.toplink.mappings.foundation.AbstractTransformationMapping;

/**
 * Helpers for building joins and select lists from transformation mappings that map to several
 * fields.
 */
public class TransformationMappingHelper {

	/**
	 * Joins the two mappings field by field, in their transformation order, with the conditions
	 * ANDed together. Extra fields on the longer side are ignored, and null is returned when
	 * either side has no transformations. When outer is true each field condition is an outer-join
	 * equality, so root rows without a match on the joined side are kept.
	 */
	public static Expression buildTransformationMappingJoin(ExpressionBuilder root, AbstractTransformationMapping rootMapping, 
															ExpressionBuilder join, AbstractTransformationMapping joinMapping, boolean outer){
		Expression joinExpression = null;

		Iterator rootTransIter = rootMapping.getFieldTransformations().iterator();
		Iterator joinTransIter = joinMapping.getFieldTransformations().iterator();
		while (rootTransIter.hasNext() && joinTransIter.hasNext()){
			TransformerBasedFieldTransformation eachRootTransformer = (TransformerBasedFieldTransformation) rootTransIter.next();
			TransformerBasedFieldTransformation eachJoinTransformer = (TransformerBasedFieldTransformation) joinTransIter.next();
			
			Expression eachJoin;
			if (outer){
				eachJoin = root.getField(eachRootTransformer.getField()).equalOuterJoin(join.getField(eachJoinTransformer.getField()));
			}else{
				eachJoin = root.getField(eachRootTransformer.getField()).equal(join.getField(eachJoinTransformer.getField()));
			}
			
			if (joinExpression == null){
				joinExpression = eachJoin;
			}else{
				joinExpression = joinExpression.and(eachJoin);
			}
		}

		return joinExpression;
	}
	
	/**
	 * Builds a comma-separated list of alias-qualified field names, each wrapped in preText and
	 * postText. For example, alias "t", fields A and B and pre/post "" give "t.A, t.B". With no
	 * transformations the result is an empty string.
	 */
	public static String getFieldNameListForMapping(String alias, AbstractTransformationMapping transformationMapping, String preText, String postText){
		StringBuffer buffer = new StringBuffer();
		
		Iterator transformerIter = transformationMapping.getFieldTransformations().iterator();
		while (transformerIter.hasNext()){
			TransformerBasedFieldTransformation eachTransformation = (TransformerBasedFieldTransformation) transformerIter.next();
			
			buffer.append(preText + alias + "." + eachTransformation.getField().getName() + postText);
			
			if (transformerIter.hasNext()){
				buffer.append(", ");
			}
		}
		
		return buffer.toString();
	}

}
