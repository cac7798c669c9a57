package service.jujutec.jucanbao.bean;

/**
 * A restaurant comment carries the same fields as a dish comment.
 */
public class RestCom extends DishCom {
}
